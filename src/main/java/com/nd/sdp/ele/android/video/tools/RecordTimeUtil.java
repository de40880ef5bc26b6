package com.nd.sdp.ele.android.video.tools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When each video's check started, for the check logs.
 */
public class RecordTimeUtil {
    private static final Map<String, Long> sStarts = new ConcurrentHashMap<>();

    public static void cleanRecordTime() {
        sStarts.clear();
    }

    static void start(String url) {
        sStarts.put(url, System.currentTimeMillis());
    }

    /**
     * Milliseconds since the check of an address started, -1 when unknown.
     */
    static long elapsed(String url) {
        Long start = sStarts.get(url);
        return start == null ? -1 : System.currentTimeMillis() - start;
    }
}
