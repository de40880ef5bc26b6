/*
 * Routes one player's events between its VideoPlayer and the plugins registered for it, keeping
 * one service per app id in a static map. Playback start, finish, errors, loaded content, retries
 * and app destroy fan out to the plugins. Load failure, check end, reload and category change go
 * back to the player. setPlayer must be called first: it sets where the player-bound calls go and
 * empties the plugin list.
 */
package com.nd.sdp.ele.android.video.core;

import com.nd.hy.android.error.log.ErrorLog;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.sdp.ele.android.video.VideoPlayer;
import com.nd.sdp.ele.android.video.VideoPlugin;
import com.nd.sdp.ele.android.video.core.listener.OnVideoTryListener;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.VideoState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The events of one player (by app id) between the player and its plugins.
 */
public class NotificationService {
    /**
     * Holds one service per app id for the process; ConcurrentHashMap rejects a null appId.
     */
    private static final Map<String, NotificationService> sServices = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so each dispatch loop iterates a snapshot: a plugin registered during a
     * callback raises no ConcurrentModificationException and is not called in that round.
     */
    private final List<VideoPlugin> mPlugins = new CopyOnWriteArrayList<>();
    private VideoPlayer mPlayer;

    /**
     * synchronized makes the lookup and the insert one step, so two threads asking for the same
     * new id get the same service.
     */
    public static synchronized NotificationService get(String appId) {
        NotificationService service = sServices.get(appId);
        if (service == null) {
            service = new NotificationService();
            sServices.put(appId, service);
        }
        return service;
    }

    public void setPlayer(VideoPlayer player) {
        mPlayer = player;
        // Plugins registered before this call are dropped and receive nothing more.
        mPlugins.clear();
    }

    public void register(VideoPlugin plugin) {
        mPlugins.add(plugin);
    }

    public void onContentLoadingComplete(List<Video> videos) {
        for (VideoPlugin plugin : mPlugins) {
            plugin.onContentLoadingComplete(videos);
        }
    }

    public void onContentLoadingFailed(Exception e) {
        // Calls that go to the player throw NullPointerException if setPlayer was never called.
        mPlayer.onContentLoadingFailed(e);
    }

    public void onCheckEnd(List<Video> videos) {
        mPlayer.play(videos);
    }

    public void onReload(List<Video> videos) {
        mPlayer.load(videos);
    }

    public void onVideoCateChanged(String before, String after) {
        // Only the new category reaches the player; the old one is not passed on.
        mPlayer.switchCategory(after);
    }

    public void onVideoPlayStart() {
        for (VideoPlugin plugin : mPlugins) {
            plugin.onVideoPlayStart();
        }
    }

    public void onVideoFinish(VideoState state) {
        for (VideoPlugin plugin : mPlugins) {
            plugin.onVideoFinish(state);
        }
    }

    public void onPlayError(VideoState state, ErrorInfo errorInfo) {
        for (VideoPlugin plugin : mPlugins) {
            plugin.onPlayError(state, errorInfo);
        }
    }

    public void onPlayErrorFinish(ErrorInfo errorInfo) {
        for (VideoPlugin plugin : mPlugins) {
            plugin.onPlayErrorFinish(errorInfo);
        }
    }

    /**
     * A retry from the error: each plugin that the error hid shows again.
     */
    public void onShowFromError() {
        for (VideoPlugin plugin : mPlugins) {
            plugin.onShowFromError();
        }
    }

    /**
     * Another try of a video: one not yet agreed (isNext false) goes to the listeners that agree
     * in onBeforeTryPlay; an agreed one goes to all.
     */
    public void onTryPlay(Video video, long time, boolean isNext) {
        // Consents are all collected first, so every onBeforeTryPlay runs before any onTryPlay.
        List<OnVideoTryListener> agreed = new ArrayList<>();
        for (VideoPlugin plugin : mPlugins) {
            // With isNext true the || short-circuits and onBeforeTryPlay is not asked. Example: A
            // agrees, B refuses, C is no listener; isNext false reaches A only, while isNext true
            // reaches A and B.
            if (plugin instanceof OnVideoTryListener
                    && (isNext || ((OnVideoTryListener) plugin).onBeforeTryPlay(video, time))) {
                agreed.add((OnVideoTryListener) plugin);
            }
        }
        for (OnVideoTryListener listener : agreed) {
            // Every chosen listener gets isNext true, whatever the caller passed.
            listener.onTryPlay(video, time, true);
        }
    }

    public void onAppDestroy() {
        for (VideoPlugin plugin : mPlugins) {
            plugin.onAppDestroy();
        }
    }

    /**
     * A playback or check error's report goes to the error log.
     */
    public void onVideoError(UploadErrorMessage message) {
        ErrorLog.upload(message);
    }
}
