package com.nd.sdp.ele.android.video.strategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The video addresses checked so far and whether they were valid, for the process's life.
 */
class VideoWhiteList {
    private static final Map<String, Boolean> sChecked = new ConcurrentHashMap<>();

    /**
     * Whether an address was valid, null when it was not checked.
     */
    static Boolean get(String url) {
        return sChecked.get(url);
    }

    static void set(String url, boolean valid) {
        sChecked.put(url, valid);
    }
}
