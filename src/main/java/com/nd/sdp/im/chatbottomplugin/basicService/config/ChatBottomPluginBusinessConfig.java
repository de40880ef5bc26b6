/*
 * Supplies the plugin's settings from the app framework and the signed-in account: the config
 * server address, the current user id, the application context and a per-user database path. It
 * also stores the last config update time and the config text through one ChatBottomPluginSpConfig
 * per user id, cached in a map and created on first use. Per-user reads and writes go through
 * getSpConfig, which gives null when no valid user is signed in. In that case the getters return 0
 * or an empty string, and the savers do nothing. clear empties the cache after a user switch.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.config;

import android.content.Context;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务配置类(生产环境)
 */
public class ChatBottomPluginBusinessConfig {

    private final static String ProductionUrl = "https://config-gateway.service.example/v0.1";

    public static final String LogTag = "BottomFunc";

    /**
     * Millisecond durations: Min is 60,000, Hour is 3,600,000 and Day is 86,400,000.
     */
    public static final long Min = 1 * 60 * 1000;
    public static final long Hour = 60 * Min;
    public static final long Day = 24 * Hour;

    private static final String ChatBottomFuncConfigUrl = "im_chatInput_plugin_server_host";

    // 组件名称
    public static final String Object_Component_Name = "im.chat.plugins";
    //对象
    public static final String Object_Code = "CHAT_PLUGINS";
    // 单例对象
    private static ChatBottomPluginBusinessConfig mInstance = null;

    // 不同用户的配置对象缓存
    private Map<Long, ChatBottomPluginSpConfig> mConfigMap = new HashMap<Long, ChatBottomPluginSpConfig>();

    /**
     * 构造函数
     */
    public ChatBottomPluginBusinessConfig() {

    }

    /**
     * 获取Config Support后台地址
     *
     * @return
     */
    public String getBaseUrl() {
        // Returns null when the framework has no config manager or no bean for this component; if
        // the bean lacks the host key, the built-in production address is returned.
        String baseUrl = null;
        //AppFactoryConfig
        IConfigManager manager = AppFactory.instance().getConfigManager();
        if (manager != null) {

            IConfigBean bean = manager.getServiceBean("com.nd.sdp.component.im.inputpanelenhance-plugin");
            if (bean != null) {
                baseUrl = bean.getProperty(ChatBottomFuncConfigUrl, ProductionUrl);
            }
        }
        return baseUrl;
    }

    /**
     * 获取单例
     *
     * @return
     */
    public synchronized static ChatBottomPluginBusinessConfig getInstance() {
        // Synchronized, so concurrent first calls still create only one instance.
        if (mInstance == null) {
            mInstance = new ChatBottomPluginBusinessConfig();
        }
        return mInstance;
    }

    /**
     * 切换用户后清空数据(清空各用户的配置对象缓存)
     */
    public void clear() {
        // Only the in-memory wrappers are dropped; values already written stay in the per-user
        // preference files.
        mConfigMap.clear();
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public long getUserID() {
        CurrentUser usr = UCManager.getInstance().getCurrentUser();
        // The result is 0 when there is no current user, no user object, or a non-positive uid,
        // and a 0 makes every per-user getter and saver fall back to its default.
        long uid = 0;
        if (usr != null) {
            if (usr.getUser() != null) {
                uid = usr.getUser().getUid();
                if (uid <= 0) {
                    uid = 0;
                }
            }
        }
        return uid;
    }

    /**
     * 获取上下文
     *
     * @return
     */
    public Context getContext() {
        return AppFactory.instance().getApplicationContext();
    }

    /**
     * 最近更新配置文件时间
     *
     * @return
     */
    public long getLastUpdateTime() {
        ChatBottomPluginSpConfig sp = getSpConfig(getUserID());
        if (sp == null) {
            // With no user this returns 0, while a signed-in user who never saved a time gets -1
            // from the preference file.
            return 0;
        }
        return sp.getLastUpdateTime();
    }

    /**
     * 保存最近更新配置文件时间
     *
     * @param pTime
     */
    public void saveLastUpdateTime(long pTime) {
        ChatBottomPluginSpConfig sp = getSpConfig(getUserID());
        if (sp != null) {
            sp.setLastUpdateTime(pTime);
        }
    }

    /**
     * 获取数据库路径：databases/BottomFuncConfig_UID.db，失败时返回空字符串
     *
     * @return
     */
    public String getDbPath() {
        // For uid 12345 the name is BottomFuncConfig_12345.db; with no signed-in user it becomes
        // BottomFuncConfig_0.db.
        String dbName = "BottomFuncConfig_" + getUserID() + ".db";
        File contextFile = getContext().getDatabasePath(dbName);
        if (contextFile == null) {
            return "";
        }
        // mkdir creates only the last directory level, and a failure is reported as an empty path.
        if (!contextFile.getParentFile().exists()) {
            if (!contextFile.getParentFile().mkdir()) {
                return "";
            }
        }
        return contextFile.getAbsolutePath();
    }

    /**
     * 保存底部功能配置文件数据
     */
    public void saveBottomFunctionConfigData(String pData) {
        ChatBottomPluginSpConfig sp = getSpConfig(getUserID());
        if (sp != null) {
            sp.saveBottomFunctionConfigData(pData);
        }
    }

    /**
     * 获取底部功能配置文件数据
     */
    public String getBottomFunctionConfigData() {
        ChatBottomPluginSpConfig sp = getSpConfig(getUserID());
        if (sp == null) {
            // Without a signed-in user the config text reads as empty, just as it does when
            // nothing was ever saved.
            return "";
        }
        return sp.getBottomFunctionConfigData();
    }

    /**
     * 获取SharedPreferences操作对象
     *
     * @param pUserID
     * @return
     */
    private ChatBottomPluginSpConfig getSpConfig(long pUserID) {
        // Non-positive ids get no wrapper, which is what the public getters and savers test for.
        if (pUserID <= 0) {
            return null;
        }
        ChatBottomPluginSpConfig sp = mConfigMap.get(pUserID);

        // Each user id gets one wrapper that is reused by later calls, until clear empties the
        // map.
        if (sp == null) {
            sp = new ChatBottomPluginSpConfig(getContext(), pUserID);
            mConfigMap.put(pUserID, sp);
        }
        return sp;
    }
}
