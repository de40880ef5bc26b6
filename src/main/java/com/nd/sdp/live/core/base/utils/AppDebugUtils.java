/*
 * Thin wrappers over android.util.Log at debug, warning and error level, each passing the tag and
 * message through unchanged.
 */
package com.nd.sdp.live.core.base.utils;

import android.util.Log;

/**
 * Logging of the live screens.
 */
public class AppDebugUtils {
    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void loges(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * String.valueOf turns a null exception message into the text "null", so Log.e always gets a
     * message string.
     */
    public static void loges(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void loges(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
