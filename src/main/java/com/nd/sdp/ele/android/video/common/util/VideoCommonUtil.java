package com.nd.sdp.ele.android.video.common.util;

import android.os.Build;

/**
 * What the device's player can do.
 */
public class VideoCommonUtil {
    /**
     * Whether MediaPlayer can change speed (Android 6 and later).
     */
    public static boolean isMpSupportSpeed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
