/*
 * Describes one function entry in a configuration item's plugins list: code, ids, order, status, a
 * two-language title and a link, all bound by Jackson from the JSON keys. Entries compare by their
 * order value, so a list of them sorts into display order with Collections.sort.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 功能数据项
 */
@Keep
public class FuncData implements Comparable<FuncData> {

    @JsonProperty("code")
    private String mCode = "";

    @JsonProperty("data_id")
    private String mDataID = "";

    /**
     * Boxed Integer defaulting to 1. compareTo needs it to be non-null on both entries being
     * compared.
     */
    @JsonProperty("order")
    private Integer mOrder = 1;

    @JsonProperty("status")
    private Integer mStatus = 1;

    @JsonProperty("dentry_id")
    private String mDentryID = "";

    /**
     * Stays null when the JSON has no title object, so callers must check before reading either
     * language.
     */
    @JsonProperty("title")
    private FuncTitle mTitle =  null;

    @JsonProperty("href")
    private String mUrl = "";

    public FuncData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String pCode) {
        this.mCode = pCode;
    }

    public String getDataID() {
        return mDataID;
    }

    public void setDataID(String pDataID) {
        this.mDataID = pDataID;
    }

    public Integer getOrder() {
        return mOrder;
    }

    /**
     * Takes a primitive int, which is boxed, so null can't be stored through this setter.
     */
    public void setOrder(int pOrder) {
        this.mOrder = pOrder;
    }

    public Integer getStatus() {
        return mStatus;
    }

    public void setStatus(int pStatus) {
        this.mStatus = pStatus;
    }

    public String getDentryID() {
        return mDentryID;
    }

    public void setDentryID(String pDentryID) {
        this.mDentryID = pDentryID;
    }

    public FuncTitle getTitle() {
        return mTitle;
    }

    public void setTitle(FuncTitle pTitle) {
        this.mTitle = pTitle;
    }

    @Override
    public int compareTo(@NonNull FuncData pFuncData) {
        // Sorts ascending by order: an entry with order 1 comes before one with order 3. Equal
        // orders return 0, so a stable sort keeps their incoming sequence.
        return getOrder().compareTo(pFuncData.getOrder());
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String pUrl) {
        this.mUrl = pUrl;
    }
}
