/*
 * One process-wide flag shared by the presenter and the screen; volatile, so every thread reads
 * the latest write.
 */
package com.nd.sdp.livepush.imp.mlivepush;

/**
 * Whether a push is on.
 */
public class LivePushSession {
    private static volatile boolean sPush;

    public static boolean isPush() {
        return sPush;
    }

    public static void setPush(boolean push) {
        sPush = push;
    }
}
