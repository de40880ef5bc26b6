/*
 * Holds the question-and-answer component's server settings in a single enum instance. The H5
 * host, server host, server name and business id are looked up from the platform config manager on
 * first use and then cached in instance fields. A lookup that yields an empty value is not cached,
 * so the next call queries again. getUrl builds page URLs on top of the cached H5 host. The static
 * censor settings are plain shared values that callers set and read.
 */
package com.nd.sdp.component.qa_government;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;

/**
 * ifaq server config
 */
public enum IFAQ {
    instance;

    /**
     * h5 所连接的服务器地址
     */
    private String mH5Host;
    /**
     * server 地址
     */
    private String mServerHost;

    /**
     * h5 敏感词颜色
     */
    private static String sSensitiveHighlightColor = "";
    /**
     * 敏感词检查是否开启
     */
    private static boolean sCensorCheckEnable = false;
    /**
     * 业务ID
     */
    private String mBusinessID;
    /**
     * 服务器 cs
     */
    private String mServerName;

    IFAQ() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Appends "/#/" so route names can be concatenated directly: a host value H becomes H/#/. An
     * empty host leaves mH5Host unchanged.
     */
    private void setupH5Host(String host) {
        if(!TextUtils.isEmpty(host))
            mH5Host = host + "/#/";
    }

    /**
     * Returns null while the configured host is empty, and retries the lookup on every such call.
     */
    public String getH5Host() {
        if (TextUtils.isEmpty(mH5Host)) {
            setupH5Host(getProperty("h5_host_url", "http://h5.dev.example"));
        }
        return mH5Host;
    }

    public String getServerHost() {
        if (TextUtils.isEmpty(mServerHost)) {
            mServerHost =  getProperty("server_host_url", "http://server.beta.example/v1");
        }
        return mServerHost;
    }

    /**
     * 获取路由
     *
     * @param pRoute 页面描述, {@link QAGovernmentComponent.Route Route}
     * @return 如果类型不在{@link QAGovernmentComponent.Route Route}所定义的范围内，则抛出{@link IllegalArgumentException}异常
     */
    public String getUrl(@QAGovernmentComponent.RouteDef String pRoute) {
        // Routes are matched by exact string. "" returns the host itself, and each known route is
        // appended to it, so "search" yields the configured host followed by /#/search.
        String url;
        if ("".equals(pRoute)) {
            url = getH5Host();
        } else if ("my/message".equals(pRoute)) {
            url = getH5Host() + "my/message";
        } else if ("my/published".equals(pRoute)) {
            url = getH5Host() + "my/published";
        }else if ("search".equals(pRoute)) {
            url = getH5Host() + "search";
        } else if ("publish".equals(pRoute)) {
            url = getH5Host() + "publish";
        }else if ("addanswer".equals(pRoute)) {
            url = getH5Host() + "addanswer";
        }else if ("rank".equals(pRoute)) {
            url = getH5Host() + "rank";
        } else {
            throw new IllegalArgumentException("argument [" + pRoute + "] is not one of "
                    + "Route's fields");
        }
        return url;
    }

    /**
     * business_id comes from the component config, not the service config, and defaults to null,
     * so this returns null until the config supplies a non-empty value.
     */
    public String getBusinessID(){
        if(TextUtils.isEmpty(mBusinessID))
            setBusinessID(getConfig("business_id", null));
        return mBusinessID;
    }

    private void setBusinessID(String pBusinessID){
        this.mBusinessID = pBusinessID;
    }

    public String getServerName(){
        if(TextUtils.isEmpty(mServerName)){
            mServerName = getProperty("KEY_CS_SERVER_NAME", "faqserver");
        }
        return mServerName;
    }


    /**
     * 以properties方式获取cs平台配置参数
     *
     * @param pKey
     *            关键字
     * @param pDef
     *            默认值
     * @return 配置结果
     */
    private String getProperty(final String pKey, final String pDef) {
        // Falls back to pDef when the key is empty, no config manager exists, or the service bean
        // for this component is absent.
        String value = pDef;
        if (!TextUtils.isEmpty(pKey)) {
            IConfigManager configManager = AppFactory.instance().getConfigManager();
            if(configManager != null){
                IConfigBean configBean = configManager.getServiceBean("com.nd.biz.ifaq-app");
                if (configBean != null) {
                    value = configBean.getProperty(pKey, pDef);
                }
            }
        }
        return value;
    }

    /**
     * 以properties方式获取cs平台配置参数
     *
     * @param pKey
     *            关键字
     * @param pDef
     *            默认值
     * @return 配置结果
     */
    private String getConfig(final String pKey, final String pDef) {
        // Same fallback rules as getProperty, but reads the component config bean instead of the
        // service bean.
        String value = pDef;
        if (!TextUtils.isEmpty(pKey)) {

            IConfigManager configManager = AppFactory.instance().getConfigManager();
            if(configManager != null){
                IConfigBean configBean = configManager.getComponentConfigBean("com.nd.biz.ifaq-app");
                if (configBean != null) {
                    value = configBean.getProperty(pKey, pDef);
                }
            }
        }
        return value;
    }

    /**
     * 敏感词检测是否开启
     * @return true -- 开启， false --不开启
     */
    public static boolean isCensorCheckEnable() {
        // The censor flag and highlight colour are static, so all callers share them instead of
        // keeping them on the instance; they start as false and an empty string.
        return sCensorCheckEnable;
    }

    /**
     * 设置敏感词检测开启状态
     * @param pCensorCheckEnable 是否开启
     */
    public static synchronized void setCensorCheckEnable(boolean pCensorCheckEnable) {
        sCensorCheckEnable = pCensorCheckEnable;
    }

    /**
     * 获取敏感词高亮颜色
     * @return 敏感词高亮颜色
     */
    public static String getSensitiveHighlightColor() {
        return sSensitiveHighlightColor;
    }

    /**
     * 设置敏感词高亮颜色
     * @param pSensitiveHighlightColor 敏感词高亮颜色
     */
    public static void setSensitiveHighlightColor(String pSensitiveHighlightColor) {
        sSensitiveHighlightColor = pSensitiveHighlightColor;
    }
}
