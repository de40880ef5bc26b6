/*
 * Top-level body of the function configuration query response: a timestamp, a count and the list
 * of items. Jackson builds each item as a FuncCompItem.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response;

import android.support.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能配置查询接口响应
 */
@Keep
public class FuncConfigResponse {

    @JsonProperty("timestamp")
    private long mTimeStamp = 0;

    @JsonProperty("count")
    private int mCount = 0;

    /**
     * contentAs tells Jackson the element type for the generic list. The list starts empty, so a
     * response without an items key yields an empty list, not null.
     */
    @JsonProperty("items")
    @JsonDeserialize(contentAs = FuncCompItem.class)
    private List<FuncCompItem> mDatas = new ArrayList<>();

    public FuncConfigResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long pTimeStamp) {
        this.mTimeStamp = pTimeStamp;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int pCount) {
        this.mCount = pCount;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this response.
     */
    public List<FuncCompItem> getDatas() {
        return mDatas;
    }

    public void setDatas(List<FuncCompItem> pDatas) {
        this.mDatas = pDatas;
    }
}
