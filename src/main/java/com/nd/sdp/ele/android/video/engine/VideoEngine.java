/*
 * Runs one MediaPlayer at a time, tracks a VideoState and reports start, finish and errors to a
 * Listener. Each open releases the previous player and builds a new one that prepares
 * asynchronously. Once prepared, the player seeks, applies the stored rate and starts. When the
 * SurfaceView added to the container has its surface created, the surface is attached to the
 * current player. Failures from MediaPlayer or from setting the address both end in ERROR and an
 * onError call.
 */
package com.nd.sdp.ele.android.video.engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.nd.sdp.ele.android.video.common.util.VideoCommonUtil;
import com.nd.sdp.ele.android.video.engine.model.EngineType;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.VideoState;

/**
 * Plays a video address through Android's MediaPlayer onto a surface in a container, from a
 * position and at a rate.
 */
public class VideoEngine {

    public interface Listener {
        void onStart();

        void onFinish();

        void onError(ErrorInfo errorInfo);
    }

    private final SurfaceView mSurface;
    private final Listener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private VideoState mState = VideoState.IDLE;
    private float mRate = 1.0f;

    public VideoEngine(Context context, ViewGroup container, Listener listener) {
        mListener = listener;
        mSurface = new SurfaceView(context);
        // Index 0 puts the surface beneath the container's other children, so they draw over it.
        container.addView(mSurface, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Attaches the surface only to the player current when the surface is created.
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    public EngineType getEngineType() {
        return VideoEngineManager.getEngineType();
    }

    public VideoState getState() {
        return mState;
    }

    /**
     * Opens an address and plays it from a position.
     */
    public void open(String url, final long positionMs) {
        // Frees the earlier player first, so each engine holds only one MediaPlayer.
        release();
        mState = VideoState.PREPARING;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (positionMs > 0) {
                    // MediaPlayer seeks in int milliseconds, so the position must fit an int; a
                    // position of zero or less plays from the start.
                    mp.seekTo((int) positionMs);
                }
                // A rate set while the player was preparing takes effect here, before start.
                applyRate();
                mp.start();
                mState = VideoState.PLAYING;
                mListener.onStart();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mState = VideoState.FINISHED;
                mListener.onFinish();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mState = VideoState.ERROR;
                mListener.onError(new ErrorInfo(what, extra, "playback failed", null));
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
        } catch (final Exception e) {
            // Reported on the main thread later, as MediaPlayer's own errors are.
            final MediaPlayer failed = mPlayer;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skipped if open or release replaced this player before the post ran, so a
                    // stale failure cannot mark a newer playback as failed.
                    if (mPlayer == failed) {
                        mState = VideoState.ERROR;
                        mListener.onError(new ErrorInfo(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED,
                                "the address cannot be played", e));
                    }
                }
            });
        }
    }

    public void onStop() {
        // The player is kept, not released; the state becomes STOPPED even when there is no
        // player.
        if (mPlayer != null && (mState == VideoState.PLAYING || mState == VideoState.PREPARING)) {
            mPlayer.stop();
        }
        mState = VideoState.STOPPED;
    }

    public long getCurrentPosition() {
        // Zero with no player or in ERROR, where MediaPlayer queries are not valid.
        return mPlayer == null || mState == VideoState.ERROR ? 0 : mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mPlayer == null || mState == VideoState.ERROR ? 0 : mPlayer.getDuration();
    }

    public float getRate() {
        return mRate;
    }

    public void setRate(float rate) {
        // The rate is not reset by release or open, so it carries over to the next video.
        mRate = rate;
        // In other states the rate waits for the next onPrepared. Example: setRate(1.5f) while
        // PREPARING plays at 1.5 once prepared.
        if (mState == VideoState.PLAYING) {
            applyRate();
        }
    }

    private void applyRate() {
        // Below Android 6 the call is skipped and playback stays at normal speed whatever mRate
        // holds.
        if (VideoCommonUtil.isMpSupportSpeed()) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mRate));
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mState = VideoState.IDLE;
    }
}
