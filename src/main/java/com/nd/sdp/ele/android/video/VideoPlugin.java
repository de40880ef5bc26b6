package com.nd.sdp.ele.android.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Space;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.sdp.ele.android.video.core.NotificationService;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.VideoState;

import java.util.List;

/**
 * A part of a video player's screen: its view (the entry's layout), the player's events, and the
 * player it acts on.
 */
public class VideoPlugin {
    private final PluginContext mPluginContext;
    private final PluginEntry mPluginEntry;
    private View mRoot;
    private boolean mHiddenByError;

    public VideoPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        mPluginContext = pluginContext;
        mPluginEntry = pluginEntry;
    }

    /**
     * The host's way in: makes the plugin's view and registers it for the player's events.
     */
    public final View createView(LayoutInflater inflater) {
        mRoot = onCreateView(inflater);
        NotificationService.get(getAppId()).register(this);
        return mRoot;
    }

    /**
     * The entry's layout; a plugin without one gets an empty view that takes no room.
     */
    public View onCreateView(LayoutInflater inflater) {
        return mPluginEntry.getLayout() == 0 ? new Space(inflater.getContext()) : inflater.inflate(mPluginEntry.getLayout(), null);
    }

    public void onCreated() {
    }

    public void onContentLoadingComplete(List<Video> videos) {
    }

    public void onAppDestroy() {
    }

    public void onVideoPlayStart() {
    }

    public void onVideoFinish(VideoState state) {
    }

    public void onPlayError(VideoState state, ErrorInfo errorInfo) {
    }

    /**
     * After a final playback error the plugin steps back, until a retry from the error shows it
     * again.
     */
    public void onPlayErrorFinish(ErrorInfo errorInfo) {
        mHiddenByError |= mRoot.getVisibility() == View.VISIBLE;
        hide();
    }

    public void onShowFromError() {
        if (mHiddenByError) {
            mHiddenByError = false;
            show();
        }
    }

    public View findViewById(int id) {
        return mRoot.findViewById(id);
    }

    public void show() {
        mRoot.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mRoot.setVisibility(View.GONE);
    }

    public Context getContext() {
        return mPluginContext.getContext();
    }

    public String getAppId() {
        return mPluginContext.getAppId();
    }

    public VideoPlayer getVideoPlayer() {
        return VideoPlayer.get(getAppId());
    }

    public Video getVideo() {
        return getVideoPlayer().getVideo();
    }

    public void setFullScreen(boolean fullScreen) {
        getVideoPlayer().setFullScreen(fullScreen);
    }

    public boolean isFullScreen() {
        return getVideoPlayer().isFullScreen();
    }

    public float getRate() {
        return getVideoPlayer().getVideoEngine().getRate();
    }

    public void setRate(float rate) {
        getVideoPlayer().getVideoEngine().setRate(rate);
    }

    public void replay(long positionMs) {
        getVideoPlayer().playFrom(positionMs);
    }

    public void retryPlay(long positionMs) {
        getVideoPlayer().playFrom(positionMs);
    }
}
