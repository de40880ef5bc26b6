/*
 * Models one item of the configuration query response, which Jackson fills from snake_case JSON
 * keys; its nested obj_properties object becomes a FuncDataListContainer. String fields start
 * empty and the container starts null, so a missing key keeps those defaults. isDeleted reads the
 * container's status to decide whether the item counts as removed.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response;

import android.support.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Keeps code shrinking from stripping this class, which Jackson creates by reflection.
 */
@Keep
public class FuncCompItem {

    @JsonProperty("component")
    private String mComponent = "";

    @JsonProperty("tenant_id")
    private String mTenantID = "";

    @JsonProperty("obj_id")
    private String mObjectID = "";

    @JsonProperty("obj_code")
    private String mObjectCode = "";

    @JsonProperty("last_modify_time")
    private String mLastModifyTime = "";

    /**
     * Stays null when the JSON has no obj_properties key, so callers of getDatas must check for
     * null.
     */
    @JsonProperty("obj_properties")
    private FuncDataListContainer mDatas = null;

    public FuncCompItem() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getComponent() {
        return mComponent;
    }

    public void setComponent(String pComponent) {
        this.mComponent = pComponent;
    }

    public String getTenantID() {
        return mTenantID;
    }

    public void setTenantID(String pTenantID) {
        this.mTenantID = pTenantID;
    }

    public String getObjectID() {
        return mObjectID;
    }

    public void setObjectID(String pObjectID) {
        this.mObjectID = pObjectID;
    }

    public String getObjectCode() {
        return mObjectCode;
    }

    public void setObjectCode(String pObjectCode) {
        this.mObjectCode = pObjectCode;
    }

    public FuncDataListContainer getDatas() {
        return mDatas;
    }

    public void setDatas(FuncDataListContainer pDatas) {
        this.mDatas = pDatas;
    }

    /**
     * A null container counts as not deleted. Otherwise only an obj_status of exactly 0 means
     * deleted. For example, obj_status 0 gives true, while the default 1 or a missing
     * obj_properties gives false.
     */
    public boolean isDeleted(){
        return mDatas != null && mDatas.getItemStatus() == 0;
    }

    public String getLastModifyTime() {
        return mLastModifyTime;
    }

    public void setLastModifyTime(String pLastModifyTime) {
        this.mLastModifyTime = pLastModifyTime;
    }
}
