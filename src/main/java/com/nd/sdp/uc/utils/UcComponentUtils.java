/*
 * Reads the UC component's settings from the app factory's config manager on every call. It
 * matches the configured third-party platform names against the factories that ThirdLoginManager
 * provides.
 */
package com.nd.sdp.uc.utils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.uc.thirdLogin.IThirdPlatformAuthFactory;
import com.nd.uc.thirdLogin.ThirdLoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The UC component's settings (properties of com.nd.sdp.uc_component).
 */
public class UcComponentUtils {
    public static final String COMPONENT_ID = "com.nd.sdp.uc_component";
    /**
     * The third-party platforms to offer, comma separated, e.g. "wechat,qq,weibo".
     */
    public static final String KEY_THIRD_PLATFORMS = "third_login_platforms";

    private static IConfigBean bean() {
        return AppFactory.instance().getConfigManager().getComponentConfigBean(COMPONENT_ID);
    }

    /**
     * Defaults apply when a key is unset: the org names fall back to empty and sdp_migrated to
     * false.
     */
    public static String getProperty(String key, String defaultValue) {
        return bean().getProperty(key, defaultValue);
    }

    public static String getPropertyOrgName() {
        return getProperty("org_name", "");
    }

    public static String getPropertyVOrgName() {
        return getProperty("vorg_name", "");
    }

    public static boolean isSdpMigrated() {
        return bean().getPropertyBool("sdp_migrated", false);
    }

    /**
     * The platforms that the settings offer, in the settings' order, among those the third-party
     * login supports.
     */
    public static List<IThirdPlatformAuthFactory> getThirdPlatformAuthFactorys() {
        List<IThirdPlatformAuthFactory> factories = new ArrayList<>();
        // Entries are trimmed before matching, so "wechat, qq" behaves like "wechat,qq". Factory
        // names are compared as they are, case included.
        for (String platform : Arrays.asList(getProperty(KEY_THIRD_PLATFORMS, "").split(","))) {
            // Order follows the setting. A name listed twice adds its factory twice, and names
            // with no matching factory are skipped.
            for (IThirdPlatformAuthFactory factory : ThirdLoginManager.getInstance().getAuthFactorys()) {
                if (factory.getPlatform().equals(platform.trim())) {
                    factories.add(factory);
                }
            }
        }
        return factories;
    }
}
