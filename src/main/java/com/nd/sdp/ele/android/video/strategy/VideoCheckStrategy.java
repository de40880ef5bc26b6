/*
 * Decides which videos are playable, testing http URLs through VideoChecker and other URLs as
 * local file paths, and runs the work on Schedulers.io() inside deferred RxJava Observables. The
 * strategy bit flags control the behavior: CHECK_FIRST_VALID drives isNeedCheck, and
 * CHECK_OTHER_IN_BUFFER chooses whether checkOtherVideo checks each category or only flattens the
 * map. Remote results are cached in VideoWhiteList by URL, so a URL is fetched again only if it
 * was never stored. Check errors are reported through NotificationService under mAppId.
 */
package com.nd.sdp.ele.android.video.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.sdp.ele.android.video.common.log.Logger;
import com.nd.sdp.ele.android.video.common.util.VideoUrlUtil;
import com.nd.sdp.ele.android.video.core.NotificationService;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.exception.ErrorLogException;
import com.nd.sdp.ele.android.video.plugins.network.core.NetworkUtil;
import com.nd.sdp.ele.android.video.tools.LogUtil;
import com.nd.sdp.ele.android.video.tools.VideoCategoryHelper;
import com.nd.sdp.ele.android.video.tools.VideoChecker;
import com.nd.sdp.ele.android.video.tools.VideoFormat;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 视频有效性检查策略
 *
 */
public class VideoCheckStrategy {
    /**
     * Flags are distinct powers of two and are combined with bitwise or; the two-argument
     * constructor uses 1 | 2 = 3.
     */
    public static final int NO_CHECK = 0;
    /** 检查并返回第一个有效的Video */
    public static final int CHECK_FIRST_VALID = 1;
    /** 按类别检查其余Video的有效性 */
    public static final int CHECK_OTHER_IN_BUFFER = 2;
    public static final int CHECK_IN_CHANGE_QUALITY = 4;
    public static final int DELETE_CHECK_INVALID = 8;

    private int strategy;
    private WeakReference<Context> mContext;
    private String mAppId;

    public VideoCheckStrategy(Context context, String appId, int strategy) {
        mContext = new WeakReference<>(context);
        mAppId = appId;
        this.strategy = strategy;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public VideoCheckStrategy(Context context, String appId) {
        this(context, appId, CHECK_FIRST_VALID | CHECK_OTHER_IN_BUFFER);
    }

    /**
     * @return 是否需要检测视频有效性
     */
    public boolean isNeedCheck() {
        // Tests one bit: strategy 3 gives 3 & 1 = 1, so checking is needed; strategy 2 gives 2 & 1
        // = 0, so it is not.
        return (strategy & CHECK_FIRST_VALID) > 0;
    }

    /**
     * 按类别依次检查，返回第一个有效视频
     *
     */
    public Observable<Video> checkFirstVideo(final Map<String, List<Video>> qualityVideos) {
        // defer delays the work until subscription, and the map runs on an io thread; under RxJava
        // 1 it emits null when no video in any category passes.
        return Observable.defer(() -> Observable.just(qualityVideos))
                .map(ignored -> getFirstAvailableVideo(qualityVideos))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 从集合中移除给定视频后，获取其余视频
     *
     * @param video 需移除的视频
     * @param qualityListMap 按类别分组的Video集合
     * @return 各类别的第一个有效视频集合，或不检查时的全部视频集合
     */
    public Observable<List<Video>> checkOtherVideo(Video video, final Map<String, List<Video>> qualityListMap) {
        return Observable.defer(() -> Observable.just(qualityListMap))
                .doOnNext(videoMap -> {
                    // The removal changes the list held in the caller's map, not a copy, so the
                    // caller sees the video gone.
                    removeVideoFromMap(video, videoMap);
                })
                .map(videoMap -> {
                    if ((strategy & CHECK_OTHER_IN_BUFFER) > 0) {
                        return getAvailableVideos(videoMap);
                    } else {
                        // 仅将多个视频Map转化成一个视频List
                        return VideoFormat.mapToList(videoMap);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * The map still runs on an io thread, because subscribeOn affects the whole chain wherever it
     * is placed.
     */
    public Observable<Video> checkFirstValidVideoInSameCate(List<Video> videos) {
        return Observable.defer(() -> Observable.just(videos))
                .subscribeOn(Schedulers.io())
                .map(videoList -> checkFirstAvailableVideo(videoList));
    }

    /**
     * 集合中第一个有效Video对象
     *
     * @param videoMap Video集合
     * @return 可用Video
     */
    private Video getFirstAvailableVideo(Map<String, List<Video>> videoMap) {
        Video availableVideo = null;
        // Categories are tried in the map's key order, so which category supplies the result
        // depends on the map implementation.
        for (String quality : videoMap.keySet()) {
            List<Video> videos = videoMap.get(quality);
            availableVideo = checkFirstAvailableVideo(videos);
            if (availableVideo != null) {
                break;
            }
        }

        return availableVideo;
    }

    /**
     * 从集合中删除给定Video
     *
     * @param removeVideo 被删除的Video
     * @param videoMap Video集合
     */
    private void removeVideoFromMap(Video removeVideo, Map<String, List<Video>> videoMap) {
        for (String quality : videoMap.keySet()) {
            // Only the list under the removed video's category key is touched, and List.remove
            // drops just its first equal element.
            if (quality.equals(VideoCategoryHelper.getMapKey(removeVideo))) {
                List<Video> videos = videoMap.get(quality);
                videos.remove(removeVideo);
                break;
            }
        }
    }

    /**
     * 按类别获取集合内有效Video的集合
     *
     * @param videoMap Video集合
     * @return 有效Video集合
     */
    private List<Video> getAvailableVideos(Map<String, List<Video>> videoMap) {
        List<Video> availableVideos = new ArrayList<>();
        for (String quality : videoMap.keySet()) {
            final List<Video> videos = videoMap.get(quality);
            // Each category contributes at most its first valid video, and categories with none
            // are left out, so the result can be shorter than the map.
            Video availableVideo = checkFirstAvailableVideo(videos);
            if (availableVideo != null) {
                availableVideos.add(availableVideo);
            }
        }

        return availableVideos;
    }

    /**
     * @param videos 视频List集合
     * @return 可用视频
     */
    final Video checkFirstAvailableVideo(List<Video> videos) {
        Video availableVideo = null;
        // The list must be non-null; an empty list, or one where no video has a non-empty valid
        // URL, yields null.
        for (Video video : videos) {
            final String url = video.getVideoUrl();
            if (!TextUtils.isEmpty(url) && checkVideoValidity(video)) {
                availableVideo = video;
                break;
            }
        }

        return availableVideo;
    }

    /**
     * 校验视频链接是否有效
     *
     * @param video 待校验视频
     * @return 是否有效
     */
    private boolean checkVideoValidity(Video video) {
        boolean isValidity = false;
        // Start and end logging bracket every check, including ones skipped for an empty URL,
        // which end as invalid.
        LogUtil.checkVideoStart(mContext.get(), video);
        String url = video.getVideoUrl();
        if (!TextUtils.isEmpty(url)) {
            LogUtil.showDebugLog(this, "video checking : " + url);
            // Any URL that VideoUrlUtil does not treat as http is taken as a local file path.
            if (VideoUrlUtil.isHttpUrl(url)) {
                isValidity = checkUrlValidity(video);
            } else {
                File file = new File(url);
                isValidity = checkFileValidity(file);
            }
        }
        LogUtil.checkVideoEnd(mContext.get(), video, isValidity);

        return isValidity;
    }

    /**
     * 远端Url校验
     *
     * @param video 待校验视频
     * @return 是否有效
     */
    private boolean checkUrlValidity(Video video) {
        boolean checkRst = false;
        String videoUrl = video.getVideoUrl();
        // A cached entry is used as-is, so a URL once stored as invalid is not fetched again while
        // it stays cached.
        final Boolean isValid = VideoWhiteList.get(videoUrl);
        if (isValid != null) {
            checkRst = isValid;
        } else {
            // When the network is down the result is false and nothing is cached, so a later check
            // can still reach the URL.
            if (!NetworkUtil.isNetNotConnect(AppContextUtils.getContext())) {
                try {
                    checkRst = VideoChecker.check(videoUrl);
                } catch (ErrorLogException e) {
                    uploadErrorMessage(video, e);
                } catch (NullPointerException e) {
                    Logger.printStackTrace(e);
                }
                // Runs after the try, so a check that threw stores false for this URL.
                VideoWhiteList.set(videoUrl, checkRst);
            }
        }

        return checkRst;
    }

    /**
     * 本地视频校验
     *
     * @param file 待校验视频文件
     * @return 文件是否存在
     */
    private boolean checkFileValidity(File file) {

        // Only existence is tested, not size or readability.
        return file.exists();
    }

    /**
     * 通过NotificationService上报错误信息
     *
     * @param video     出错视频
     * @param exception 错误log
     */
    private void uploadErrorMessage(Video video, ErrorLogException exception) {
        try {
            // mContext is weak and may already be cleared; any exception here is logged and
            // swallowed so reporting never breaks the check.
            UploadErrorMessage errorMessage = exception.getErrorMessage(mContext.get(), video);
            if (errorMessage != null) {
                NotificationService.get(mAppId).onVideoError(errorMessage);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

}
