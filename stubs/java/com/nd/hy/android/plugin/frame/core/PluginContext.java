package com.nd.hy.android.plugin.frame.core;

import android.content.Context;

/** Stand-in for the plugin frame's context of a plugin: the screen it lives in and the app (player) it belongs to. */
public class PluginContext {
    private final Context context;
    private final String appId;

    public PluginContext(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }
}
