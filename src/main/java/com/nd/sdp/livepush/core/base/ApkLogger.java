/*
 * Shared logger that writes debug lines to the Android log under the given tag.
 */
package com.nd.sdp.livepush.core.base;

import android.util.Log;

/**
 * Logging of the push screens.
 */
public class ApkLogger {
    private static final ApkLogger INSTANCE = new ApkLogger();

    public static ApkLogger get() {
        return INSTANCE;
    }

    public void logd(String tag, String msg) {
        Log.d(tag, msg);
    }
}
