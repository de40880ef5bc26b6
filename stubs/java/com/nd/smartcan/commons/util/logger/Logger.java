package com.nd.smartcan.commons.util.logger;

import android.util.Log;

/** Stand-in for smartcan commons' logger, over android.util.Log. */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
