/*
 * Reads the push component's settings from the app factory's config manager on each call; nothing
 * is kept in this class.
 */
package com.nd.sdp.livepush.core.base.model;

import com.nd.smartcan.appfactory.AppFactory;

/**
 * The push component's settings: its properties, and its service's address (live_server_host).
 */
public class SmartLivePushComConfig {
    public static final String COMPONENT_ID = "com.nd.sdp.component.videolivepush";

    public static boolean isShareEnable() {
        // Defaults to true when share_enable is unset.
        return AppFactory.instance().getConfigManager().getComponentConfigBean(COMPONENT_ID).getPropertyBool("share_enable", true);
    }

    public static String getServerHost() {
        // Empty when unset, which leaves bare paths such as /broadcasts/{bid}/push.
        return AppFactory.instance().getConfigManager().getServiceBean(COMPONENT_ID).getProperty("live_server_host", "");
    }
}
