/*
 * Holds one title in two languages, which Jackson reads from the zh-CN and en keys. Either title
 * stays an empty string when its key is absent, so an empty result means that language was not
 * supplied.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response;

import android.support.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 多语言标题
 */
@Keep
public class FuncTitle {

    @JsonProperty("zh-CN")
    private String mCnTitle = "";

    @JsonProperty("en")
    private String mEnTitle = "";

    public FuncTitle() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getCnTitle() {
        return mCnTitle;
    }

    public void setCnTitle(String pCnTitle) {
        this.mCnTitle = pCnTitle;
    }

    public String getEnTitle() {
        return mEnTitle;
    }

    public void setEnTitle(String pEnTitle) {
        this.mEnTitle = pEnTitle;
    }
}
