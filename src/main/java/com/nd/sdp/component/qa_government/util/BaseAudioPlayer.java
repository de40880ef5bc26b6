package com.nd.sdp.component.qa_government.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one answer's audio at a time through Android's MediaPlayer.
 */
public class BaseAudioPlayer {
    private static BaseAudioPlayer sInstance;

    private final Context mContext;
    private MediaPlayer mPlayer;

    private BaseAudioPlayer(Context context) {
        mContext = context;
    }

    public static synchronized BaseAudioPlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BaseAudioPlayer(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Stops and releases the current playback; does nothing when idle.
     */
    public synchronized void stop() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
