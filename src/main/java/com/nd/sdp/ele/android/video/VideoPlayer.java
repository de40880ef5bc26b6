/*
 * Ties one playback screen to a video engine and to a plugin notification service, both keyed by
 * app id. The constructor registers the player in a static map, where plugins find it through get.
 * load passes the list to the service, play opens the first video at its saved position, and
 * engine callbacks store the position on the current video before passing each event on. finish
 * removes the player from the map.
 */
package com.nd.sdp.ele.android.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nd.sdp.ele.android.video.core.NotificationService;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.engine.VideoEngine;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.VideoState;
import com.nd.sdp.ele.android.video.strategy.VideoCheckStrategy;
import com.nd.sdp.ele.android.video.tools.VideoCategoryHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A video player of a screen, by app id: its list of videos (checked by its plugins first), the
 * video playing, its engine and full screen.
 */
public class VideoPlayer implements VideoEngine.Listener {
    /**
     * Maps each app id to its player; a second player built with the same id replaces the first
     * here.
     */
    private static final Map<String, VideoPlayer> sPlayers = new ConcurrentHashMap<>();

    private final Activity mActivity;
    private final String mAppId;
    private final VideoEngine mEngine;
    private final VideoCheckStrategy mCheckStrategy;
    private final List<Video> mVideoList = new CopyOnWriteArrayList<>();
    private Video mVideo;
    private Exception mLoadingFailure;

    public VideoPlayer(Activity activity, String appId, ViewGroup videoContainer) {
        mActivity = activity;
        mAppId = appId;
        mEngine = new VideoEngine(activity, videoContainer, this);
        mCheckStrategy = new VideoCheckStrategy(activity, appId);
        sPlayers.put(appId, this);
        NotificationService.get(appId).setPlayer(this);
    }

    public static VideoPlayer get(String appId) {
        return sPlayers.get(appId);
    }

    public VideoEngine getVideoEngine() {
        return mEngine;
    }

    public List<Video> getVideoList() {
        return mVideoList;
    }

    public VideoCheckStrategy getVideoCheckStrategy() {
        return mCheckStrategy;
    }

    /**
     * The video playing, or null.
     */
    public Video getVideo() {
        return mVideo;
    }

    /**
     * Why the videos could not be loaded, or null.
     */
    public Exception getLoadingFailure() {
        return mLoadingFailure;
    }

    /**
     * Hands the player a list of videos: its plugins check them, then the first plays.
     */
    public void load(List<Video> videos) {
        // Clearing the old failure first means getLoadingFailure reports only on the latest load.
        mLoadingFailure = null;
        // The same list object is refilled, so references obtained from getVideoList stay valid
        // across loads.
        mVideoList.clear();
        mVideoList.addAll(videos);
        NotificationService.get(mAppId).onContentLoadingComplete(mVideoList);
    }

    public void onContentLoadingFailed(Exception e) {
        mLoadingFailure = e;
        // With no current video, playFrom and the engine callbacks skip their position
        // bookkeeping.
        mVideo = null;
        mEngine.onStop();
    }

    /**
     * Plays the first video of a checked list.
     */
    public void play(List<Video> videos) {
        // videos must not be empty; get(0) throws otherwise.
        mVideo = videos.get(0);
        VideoCategoryHelper.setCurQualityId(mVideo.getQualityId());
        VideoCategoryHelper.setCurAudioIndex(mVideo.getAudioIndex());
        // Resumes at the video's saved position, for example where an earlier onFinish or onError
        // left it.
        mEngine.open(mVideo.getVideoUrl(), mVideo.getLastPosition());
    }

    /**
     * Plays the current video again from a position.
     */
    public void playFrom(long positionMs) {
        if (mVideo != null) {
            mVideo.setLastPosition(positionMs);
            mEngine.open(mVideo.getVideoUrl(), positionMs);
        }
    }

    /**
     * Goes on with the video of another category from where the current one stands.
     */
    public void switchCategory(String category) {
        // Searches by the helper's key, and the first match wins; an unknown category leaves
        // playback untouched.
        for (Video video : mVideoList) {
            if (VideoCategoryHelper.getMapKey(video).equals(category)) {
                // The engine's position is read before switching, so 42000 ms into one stream goes
                // on at 42000 ms in the other.
                video.setLastPosition(mEngine.getCurrentPosition());
                mVideo = video;
                mEngine.open(video.getVideoUrl(), video.getLastPosition());
                return;
            }
        }
    }

    public boolean isFullScreen() {
        return mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void setFullScreen(boolean fullScreen) {
        mActivity.setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (fullScreen) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void finish() {
        // Plugins are told before the engine is released, and then the player leaves the map, so
        // get returns null for this app id afterwards.
        NotificationService.get(mAppId).onAppDestroy();
        mEngine.release();
        sPlayers.remove(mAppId);
        mActivity.finish();
    }

    @Override
    public void onStart() {
        NotificationService.get(mAppId).onVideoPlayStart();
    }

    @Override
    public void onFinish() {
        if (mVideo != null) {
            // Position and duration are read from the engine before plugins are notified, so they
            // see the finished video's final numbers.
            mVideo.setLastPositionBack(mEngine.getCurrentPosition());
            mVideo.setLength(mEngine.getDuration());
            mVideo.setLastPosition(mEngine.getCurrentPosition());
        }
        NotificationService.get(mAppId).onVideoFinish(VideoState.FINISHED);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        if (mVideo != null) {
            mVideo.setLastPosition(mEngine.getCurrentPosition());
        }
        NotificationService.get(mAppId).onPlayError(VideoState.ERROR, errorInfo);
    }
}
