/*
 * Tells http and https addresses from other addresses, ignoring case; a null address counts as
 * neither.
 */
package com.nd.sdp.ele.android.video.common.util;

/**
 * Video addresses.
 */
public class VideoUrlUtil {
    public static boolean isHttpUrl(String url) {
        String lower = url == null ? "" : url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
