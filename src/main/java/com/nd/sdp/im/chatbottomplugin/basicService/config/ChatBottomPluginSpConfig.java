/*
 * Stores two per-user plugin values in a private SharedPreferences file whose name ends with the
 * user id: the last config update time as a long and the config text as a string. The file is
 * opened on first access and then reused. Unset values read back as -1 and as an empty string.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按用户保存底部插件配置(更新时间、配置内容)的SharedPreferences工具类
 */
public class ChatBottomPluginSpConfig {

    static final String SP_FILE_PREFIX = "CHAT_BOTTOM_PLUGIN_CONFIG_";
    //最新更新配置文件时间
    static final String KEY_LAST_CONFIG_UPDATE_TIME = "KEY_LAST_CONFIG_UPDATE_TIME";
    //配置文件内容
    static final String KEY_BOTTOM_FUNCTION_DATA = "KEY_BOTTOM_FUNCTION_DATA";


    private SharedPreferences mSF;
    private Context mContext = null;
    private long mUid = 0;

    /**
     * 构造函数
     *
     * @param pContext 上下文
     * @param uid      用户ID
     */
    public ChatBottomPluginSpConfig(Context pContext, long uid) {
        mContext = pContext;
        mUid = uid;
    }

    /**
     * 获取sharePreferences操作对象
     * 用户相关
     *
     * @return
     */
    private SharedPreferences getSp() {
        if (mSF == null) {
            // For uid 12345 this opens CHAT_BOTTOM_PLUGIN_CONFIG_12345 in private mode, so each
            // user's values are kept in a separate file.
            mSF = mContext.getSharedPreferences(SP_FILE_PREFIX + mUid, Context.MODE_PRIVATE);
        }
        return mSF;
    }

    /**
     * 保存数据
     *
     * @param pKey  键
     * @param pData 值
     */
    private void save(String pKey, long pData) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putLong(pKey, pData);
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a read right after a save sees the new value.
        editor.apply();

    }

    /**
     * 保存数据
     *
     * @param pKey  键
     * @param pData 值
     */
    private void saveString(String pKey, String pData) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(pKey, pData);
        editor.apply();
    }

    /**
     * 获取数据
     *
     * @param pKey 键
     */
    private long get(String pKey) {
        // -1 marks a key that was never saved, because a real update time is not negative.
        return getSp().getLong(pKey, -1);
    }

    /**
     * 获取数据
     *
     * @param pKey 键
     */
    private String getString(String pKey) {
        // An unset key reads as an empty string, not null.
        return getSp().getString(pKey, "");
    }

    /**
     * 设置上次更新时间
     *
     * @param pTime
     */
    public void setLastUpdateTime(long pTime) {
        save(KEY_LAST_CONFIG_UPDATE_TIME, pTime);
    }

    /**
     * 获取上次更新时间
     *
     * @return 没有则返回-1
     */

    public long getLastUpdateTime() {
        return get(KEY_LAST_CONFIG_UPDATE_TIME);
    }

    /**
     * 保存底部功能配置文件数据
     */
    public void saveBottomFunctionConfigData(String pData) {
        saveString(KEY_BOTTOM_FUNCTION_DATA, pData);
    }

    /**
     * 获取底部功能配置文件数据
     */
    public String getBottomFunctionConfigData() {
        return getString(KEY_BOTTOM_FUNCTION_DATA);
    }
}
