/*
 * Each call queries ConnectivityManager afresh; getStatus tests connection, then Wi-Fi, and calls
 * any other connected network mobile.
 */
package com.nd.sdp.liveplay.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.sdp.liveplay.common.network.constants.ConnectivityStatus;

/** Stand-in for the live player SDK's network checker, over ConnectivityManager. */
public class NetworkChecker {
    public NetworkChecker(Context context) {
    }

    private static NetworkInfo active(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public boolean isOnline(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public boolean isWifi(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The connection as the player reacts to it. */
    public ConnectivityStatus getStatus(Context context) {
        return !isOnline(context) ? ConnectivityStatus.OFFLINE
                : isWifi(context) ? ConnectivityStatus.WIFI_CONNECTED : ConnectivityStatus.MOBILE_CONNECTED;
    }
}
