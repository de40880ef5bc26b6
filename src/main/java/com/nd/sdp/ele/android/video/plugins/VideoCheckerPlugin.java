/*
 * Decides whether a freshly loaded video list needs checking. If it does, the plugin narrows the
 * player's list to the first video the check strategy accepts, then appends the other accepted
 * videos as their results arrive. Loading ends in one of three ways: a failure report, onCheckEnd,
 * or a call to check(). Check results come back on the main thread through onCheckSucceeded or
 * onCheckFailed, and then through checkOther and onCheckOtherSucceeded. The first check and the
 * later checks share mCategoryVideos, and every subscription is kept in mChecks.
 */
package com.nd.sdp.ele.android.video.plugins;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.sdp.ele.android.video.VideoPlugin;
import com.nd.sdp.ele.android.video.common.log.Logger;
import com.nd.sdp.ele.android.video.core.NotificationService;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.engine.VideoEngineManager;
import com.nd.sdp.ele.android.video.tools.LogUtil;
import com.nd.sdp.ele.android.video.tools.RecordTimeUtil;
import com.nd.sdp.ele.android.video.tools.VideoFilterFactory;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class VideoCheckerPlugin extends VideoPlugin {
    /**
     * Holds the videos grouped under string keys by VideoFilterFactory. It is set in check()
     * before any result callback reads it.
     */
    private Map<String, List<Video>> mCategoryVideos;
    /** The checks still running, cancelled when the player is destroyed. */
    private final CompositeSubscription mChecks = new CompositeSubscription();

    public VideoCheckerPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onContentLoadingComplete(List<Video> videos) {
        super.onContentLoadingComplete(videos);
        // A null or empty list is reported as a loading failure. Three videos with checking
        // switched on go to check(). A single video, or a list with checking switched off, is
        // passed on unchanged through onCheckEnd.
        if (videos == null || videos.size() == 0) {
            NotificationService.get(getAppId()).onContentLoadingFailed(new Exception("no available video list"));
        } else if (videos.size() > 1 && getVideoPlayer().getVideoCheckStrategy().isNeedCheck()) {
            // 当视频个数大于1时 视频检测才有意义
            check(videos);
        } else {
            NotificationService.get(getAppId()).onCheckEnd(videos);
        }
    }

    private void check(List<Video> videos) {
        mCategoryVideos = new VideoFilterFactory()
                .filterVideos(getContext(), VideoEngineManager.getEngineType(), videos, getAppId());
        RecordTimeUtil.cleanRecordTime();
        LogUtil.checkVideosInfo(getContext(), mCategoryVideos);

        mChecks.add(getVideoPlayer().getVideoCheckStrategy()
                .checkFirstVideo(mCategoryVideos)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCheckSucceeded, this::onCheckFailed));
    }

    final void onCheckSucceeded(Video availableVideo) {
        // A null result means no video passed the check, so it is reported as a loading failure.
        // If the notification itself throws, the exception is only printed.
        if (availableVideo != null) {
            // The list is cleared first so that onCheckEnd sees exactly the one accepted video;
            // checkOther then adds to it.
            getVideoPlayer().getVideoList().clear();
            getVideoPlayer().getVideoList().add(availableVideo);
            NotificationService.get(getAppId()).onCheckEnd(getVideoPlayer().getVideoList());
            checkOther(availableVideo, mCategoryVideos);
        } else {
            try {
                NotificationService.get(getAppId()).onContentLoadingFailed(new Exception("no available video list"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cause is logged, and the result is reported the same way as a check that found no video.
     */
    final void onCheckFailed(Throwable errorInfo) {
        Logger.printStackTrace(errorInfo);
        try {
            NotificationService.get(getAppId()).onContentLoadingFailed(new Exception("no available video list"));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    private void checkOther(Video currentVideo, Map<String, List<Video>> categoryVideosMap) {
        // Results are handled on the main thread, where the player's list is read; a failed check
        // leaves the list as it is.
        mChecks.add(getVideoPlayer().getVideoCheckStrategy()
                .checkOtherVideo(currentVideo, categoryVideosMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCheckOtherSucceeded, Logger::printStackTrace));
    }

    final void onCheckOtherSucceeded(List<Video> videoList) {
        // An empty result leaves the list holding only the first video, and no check finish is
        // logged.
        if (videoList.size() > 0) {
            getVideoPlayer().getVideoList().addAll(videoList);
            LogUtil.checkVideoFinish();
        }
    }

    @Override
    public void onAppDestroy() {
        super.onAppDestroy();
        // clear() unsubscribes every pending check, so no check result can change the player's
        // list after destroy.
        mChecks.clear();
    }
}
