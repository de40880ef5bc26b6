/*
 * play releases any earlier MediaPlayer, records the address and prepares it asynchronously; once
 * prepared it starts and calls onPlaying, while setup exceptions and playback errors reach onError
 * as text. resume ignores a start refused during preparation, since preparation starts playback
 * anyway.
 */
package com.nd.sdp.liveplay.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Stand-in for the live player engine (a device part): plays a stream address through Android's
 * MediaPlayer onto a surface in the given container.
 */
public class LivePlayer {
    public interface Listener {
        void onPlaying();

        void onError(String reason);
    }

    private final SurfaceView surface;
    private final Listener listener;
    private MediaPlayer player;
    private String url;

    public LivePlayer(Context context, ViewGroup container, Listener listener) {
        this.listener = listener;
        surface = new SurfaceView(context);
        container.addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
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

    /** The address playing, or last played. */
    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void play(String address) {
        release();
        url = address;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                listener.onPlaying();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onError("error " + what + "/" + extra);
                return true;
            }
        });
        try {
            player.setDataSource(address);
            player.prepareAsync();
        } catch (Exception e) {
            listener.onError(String.valueOf(e.getMessage()));
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            try {
                player.start();
            } catch (IllegalStateException notReady) {
                // still preparing: it starts once prepared
            }
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
