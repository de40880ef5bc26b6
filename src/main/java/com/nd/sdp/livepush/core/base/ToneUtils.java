/*
 * Enum singleton that vibrates the device for VIBRATE_MILLIS and can stop the vibration.
 */
package com.nd.sdp.livepush.core.base;

import android.content.Context;
import android.os.Vibrator;

/**
 * The vibration that alerts the anchor.
 */
public enum ToneUtils {
    instance;

    public static final long VIBRATE_MILLIS = 800;

    private Vibrator mVibrator;

    public void startVibrate(Context context) {
        // Fetched again on each call, so release cancels the vibrator from the latest call.
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(VIBRATE_MILLIS);
    }

    public void release() {
        if (mVibrator != null) {
            mVibrator.cancel();
            // Cleared so that a second release does nothing.
            mVibrator = null;
        }
    }
}
