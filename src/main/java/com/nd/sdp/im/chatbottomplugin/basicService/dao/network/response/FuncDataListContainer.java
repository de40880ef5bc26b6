/*
 * Holds the obj_properties object of a configuration item: the app, platform, version, role,
 * language and chat type the settings target, their status, and the nested config_properties list
 * of functions. Jackson binds each field from its snake_case key, and any field absent from the
 * JSON keeps its default. FuncCompItem reads the status through getItemStatus to decide deletion.
 * The functions are reached by calling getContainer, then getDatas.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response;

import android.support.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 功能数据容器
 */
@Keep
public class FuncDataListContainer {

    @JsonProperty("app_id")
    private String mAppID = "";

    @JsonProperty("app_platform")
    private String mAppPlatform = "";

    @JsonProperty("app_version")
    private int mAppVersion = 0;

    /**
     * Defaults to 1, so an item whose JSON lacks obj_status counts as present. Only 0 makes
     * FuncCompItem.isDeleted return true.
     */
    @JsonProperty("obj_status")
    private int mItemStatus = 1;

    @JsonProperty("role")
    private String mRole = "";

    @JsonProperty("language")
    private String mLan = "";

    @JsonProperty("chat_type")
    private int mChatType = 0;

    @JsonProperty("sub_type")
    private int mSubType = 0;

    /**
     * Null when config_properties is absent, so check getContainer for null before calling
     * getDatas on it.
     */
    @JsonProperty("config_properties")
    private FuncDataList mContainer = null;

    public FuncDataListContainer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String pAppID) {
        this.mAppID = pAppID;
    }

    public String getAppPlatform() {
        return mAppPlatform;
    }

    public void setAppPlatform(String pAppPlatform) {
        this.mAppPlatform = pAppPlatform;
    }

    public int getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(int pAppVersion) {
        this.mAppVersion = pAppVersion;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String pRole) {
        this.mRole = pRole;
    }

    public String getLan() {
        return mLan;
    }

    public void setLan(String pLan) {
        this.mLan = pLan;
    }

    public int getChatType() {
        return mChatType;
    }

    public void setChatType(int pChatType) {
        this.mChatType = pChatType;
    }

    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int pSubType) {
        this.mSubType = pSubType;
    }

    public FuncDataList getContainer() {
        return mContainer;
    }

    public void setContainer(FuncDataList pContainer) {
        this.mContainer = pContainer;
    }

    public int getItemStatus() {
        return mItemStatus;
    }

    public void setItemStatus(int pItemStatus) {
        this.mItemStatus = pItemStatus;
    }
}
