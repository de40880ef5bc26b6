package com.nd.sdp.uc.utils;

/**
 * A lock against double taps: the first tap takes it, later taps are refused until reset.
 */
public class ClickUtils {
    private static boolean sLocked;

    public static synchronized boolean isAllowClick() {
        if (sLocked) {
            return false;
        }
        sLocked = true;
        return true;
    }

    public static synchronized void reset() {
        sLocked = false;
    }
}
