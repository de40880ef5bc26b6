package com.nd.sdp.component.qa_government.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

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
     * Plays a local file or an address, after stopping what plays; false when it can't be read.
     */
    public synchronized boolean play(String source) {
        stop();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mContext, Uri.parse(source));
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
            mPlayer.prepareAsync();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stop();
            return false;
        }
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
