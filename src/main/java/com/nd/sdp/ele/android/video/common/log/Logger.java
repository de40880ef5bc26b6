/*
 * Sends the player's log lines to Android's log, all under one shared tag.
 */
package com.nd.sdp.ele.android.video.common.log;

import android.util.Log;

/**
 * Logging of the video player.
 */
public class Logger {
    private static final String TAG = "HYK";

    public static void printStackTrace(Throwable throwable) {
        Log.w(TAG, String.valueOf(throwable), throwable);
    }

    public static void debug(Object tag, String msg) {
        // Only the tag object's class name is logged, not its value, so tag must not be null.
        Log.d(TAG, tag.getClass().getSimpleName() + ": " + msg);
    }
}
