/*
 * Keeps the live component's switches in static fields and reads its service address on demand.
 * load copies the share, chat room and reward properties from a component bean. Its defaults equal
 * the fields' starting values, so a missing property reads the same whether or not load has run.
 */
package com.nd.sdp.live.core.base.model;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;

/**
 * The live component's settings: its properties (share, chat room, reward) and its service's
 * address (live_server_host).
 */
public class SmartLiveComConfig {
    private static boolean sShareEnable = true;
    private static boolean sChatRoomEnable = true;
    private static boolean sReward = false;
    public static final String COMPONENT_ID = "com.nd.sdp.component.videolive";

    public static void load(IConfigBean component) {
        sShareEnable = component.getPropertyBool("share_enable", true);
        sChatRoomEnable = component.getPropertyBool("chat_room_enable", true);
        sReward = component.getPropertyBool("reward_enable", false);
    }

    public static boolean issShareEnable() {
        return sShareEnable;
    }

    public static boolean isSmartLiveChatRoomEnable() {
        return sChatRoomEnable;
    }

    public static boolean isSmartLiveReward() {
        return sReward;
    }

    public static String getServerHost() {
        // The address is read from the service bean on each call and never cached. With no
        // live_server_host set, the empty default leaves only the relative path, such as
        // "/products".
        return AppFactory.instance().getConfigManager().getServiceBean(COMPONENT_ID).getProperty("live_server_host", "");
    }
}
