/*
 * Wraps the plugins array of a configuration item and gives Jackson its element type, FuncData,
 * through contentAs. The list starts empty, so a missing plugins key leaves an empty list.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response;

import android.support.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能数据列表信息
 */
@Keep
public class FuncDataList {

    @JsonProperty("plugins")
    @JsonDeserialize(contentAs = FuncData.class)
    private List<FuncData> mDatas = new ArrayList<>();

    public FuncDataList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the live list, so sorting it in place reorders this object's data.
     */
    public List<FuncData> getDatas() {
        return mDatas;
    }

    public void setDatas(List<FuncData> pDatas) {
        this.mDatas = pDatas;
    }
}
