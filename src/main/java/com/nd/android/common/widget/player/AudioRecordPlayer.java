package com.nd.android.common.widget.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.nd.android.common.widget.player.com.nd.android.common.widget.player.strategy.IPlayModeStrategy;
import com.nd.android.common.widget.player.com.nd.android.common.widget.player.strategy.PlayModeSwitchCallBack;

import java.io.IOException;

/**
 * The one player of recordings: it plays a file through a play mode, which routes the sound, and
 * goes on from the same place when the mode switches between the earpiece and the rest.
 */
public enum AudioRecordPlayer {
    INSTANCE;

    private MediaPlayer mPlayer;
    private IPlayModeStrategy mStrategy;
    private Runnable mOnStop;
    private String mPath;
    private boolean mInCall;

    /**
     * Plays a recording in a play mode; onStop runs once it ends or is stopped.
     */
    public void play(Context context, String path, IPlayModeStrategy strategy, Runnable onStop) throws IOException {
        stopAndRelease();
        mPath = path;
        mStrategy = strategy;
        mOnStop = onStop;
        mInCall = false;
        strategy.openPlayMode(context, new PlayModeSwitchCallBack() {
            @Override
            public void change(boolean inCall) {
                route(inCall);
            }
        });
        try {
            start(0);
        } catch (IOException e) {
            stopAndRelease();
            throw e;
        }
    }

    public boolean isPlaying() {
        return mPlayer != null;
    }

    /**
     * The play mode sees the keys while a recording plays.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mStrategy != null && mStrategy.onKeyDown(keyCode, event);
    }

    public void stopAndRelease() {
        if (mPlayer != null) {
            // release() also stops playback, and unlike stop() is valid when preparing failed.
            mPlayer.release();
            mPlayer = null;
        }
        if (mStrategy != null) {
            IPlayModeStrategy strategy = mStrategy;
            mStrategy = null;
            strategy.closeMode(true);
        }
        if (mOnStop != null) {
            Runnable onStop = mOnStop;
            mOnStop = null;
            onStop.run();
        }
    }

    private void route(boolean inCall) {
        if (inCall == mInCall) {
            return;
        }
        mInCall = inCall;
        if (mPlayer != null) {
            int position = mPlayer.getCurrentPosition();
            mPlayer.release();
            try {
                start(position);
            } catch (IOException e) {
                stopAndRelease();
            }
        }
    }

    private void start(int positionMs) throws IOException {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(mInCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        mPlayer.setDataSource(mPath);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAndRelease();
            }
        });
        mPlayer.prepare();
        mPlayer.seekTo(positionMs);
        mPlayer.start();
    }
}
