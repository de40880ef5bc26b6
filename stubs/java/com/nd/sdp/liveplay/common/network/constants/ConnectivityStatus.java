package com.nd.sdp.liveplay.common.network.constants;

/** Stand-in for the live player SDK's connection states. */
public enum ConnectivityStatus {
    WIFI_CONNECTED, MOBILE_CONNECTED, OFFLINE
}
