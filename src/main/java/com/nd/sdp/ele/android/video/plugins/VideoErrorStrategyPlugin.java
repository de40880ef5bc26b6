/*
 * Runs the player's response to playback errors and shows an error panel with retry and close
 * buttons. An error reported by the engine is logged, handed to PlayErrorHandler with this plugin
 * as its HandleStrategy, and uploaded as an error report. The strategy methods either retry from
 * the last position, reload the list, or end error handling. Retries are counted in
 * mErrorTryCount, and the cap depends on the engine type. errorFinish sends onPlayErrorFinish
 * through NotificationService, and this plugin's own onPlayErrorFinish then fills in the
 * description and shows the panel.
 */
package com.nd.sdp.ele.android.video.plugins;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.hy.android.error.log.model.ErrorMessage;
import com.nd.hy.android.error.log.model.ResourceType;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.error.log.util.MessageBuilder;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.sdp.ele.android.video.VideoPlugin;
import com.nd.sdp.ele.android.video.common.exception.ExceptionMessage;
import com.nd.sdp.ele.android.video.common.log.Logger;
import com.nd.sdp.ele.android.video.core.NotificationService;
import com.nd.sdp.ele.android.video.core.listener.OnVideoTryListener;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.engine.VideoEngineManager;
import com.nd.sdp.ele.android.video.engine.model.EngineType;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.VideoState;
import com.nd.sdp.ele.android.video.strategy.PlayErrorHandler;
import com.nd.sdp.ele.android.video.tools.LogUtil;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 视频播放出错相关的出错处理相关
 */

public class VideoErrorStrategyPlugin extends VideoPlugin implements OnVideoTryListener, PlayErrorHandler.HandleStrategy {

    /**
     * These are the retry caps picked by getMaxTryCount: 5 for the ORIGINAL engine and 3 for any
     * other engine.
     */
    private static final int VLC_TRY_MAX_COUNT = 3;
    private static final int ORIGINAL_TRY_MAX_COUNT = 5;
    /**
     * The retry button, onBeforeTryPlay and retryPlay(ErrorInfo) all share this count; only the
     * retry button resets it.
     */
    private int mErrorTryCount = 0;
    private TextView mTvErrorDesc;
    private Button mRetryButton;
    private Button mCloseButton;


    public VideoErrorStrategyPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.plt_vd_play_error2, null);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        mTvErrorDesc = (TextView) findViewById(R.id.error_desc);
        mRetryButton = (Button) findViewById(R.id.btn_retry);
        mCloseButton = (Button) findViewById(R.id.btn_close);
        // The panel starts hidden, and onPlayErrorFinish is what shows it.
        hide();
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                if (getVideo() != null) {
                    hide();
                    // 点击重试时，重新为重试次数赋值为0；
                    mErrorTryCount = 0;
                    // Sends onShowFromError through NotificationService before restarting playback
                    // at the last stored position; FullScreenPlugin implements that listener.
                    NotificationService.get(getAppId()).onShowFromError();
                    retryPlay(getVideo().getLastPosition());
                    Logger.debug(this, "视频播放错误，需要重试 --> 重试次数" + mErrorTryCount);
                }
            }
        });
        mCloseButton.setOnClickListener(this::onCloseClicked);
    }

    /**
     * The close button ends the whole player, not just the error panel.
     */
    final void onCloseClicked(View closeButton) {
        getVideoPlayer().finish();
    }

    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();
    }

    @Override
    public void onVideoFinish(VideoState state) {
        super.onVideoFinish(state);
        Video video = getVideo();
        // Reports the finished video with isNext set to false, a case this plugin's own onTryPlay
        // ignores.
        if (video != null) {
            NotificationService.get(getAppId()).onTryPlay(video, video.getLastPosition(), false);
        }
    }

    @Override
    public void onPlayError(VideoState videoState, ErrorInfo errorInfo) {
        super.onPlayError(videoState, errorInfo);
        Video currentVideo = getVideo();
        // Without a current video nothing is logged, handled or uploaded.
        if (currentVideo != null) {
            LogUtil.onPlayError(getContext(), errorInfo);
            getPlayErrorHandler().handleError(errorInfo, currentVideo, getVideoPlayer().getVideoList(), this);
            uploadErrorInfo(getVideo(), errorInfo);
        }
    }

    @Override
    public boolean onBeforeTryPlay(Video video, long time) {
        // A try is allowed only when the saved position differs from the video length by more than
        // 1500 and the count is still under the cap. The count is compared before it is
        // incremented, and only when the first test passes. With a cap of 3, counts 0, 1 and 2
        // allow a try; the fourth call returns false and leaves the count at 4.
        return Math.abs(video.getLastPositionBack() - video.getLength()) > 1500 && mErrorTryCount++ < getMaxTryCount();
    }

    @Override
    public void onTryPlay(Video video, long time, boolean isNext) {
        if (isNext) {
            replay(time);
            Logger.debug(this, "=== 产生错误，视频进行重试播放");
        }
    }

    @Override
    public void onPlayErrorFinish(ErrorInfo errorInfo) {
        setDesc(errorInfo);
        show();
    }

    @Override
    public void retryPlay(ErrorInfo errorInfo) {
        // Example with a cap of 3: errors at counts 0, 1 and 2 each raise the count and retry from
        // the last position, and the next error, at count 3, ends handling through errorFinish.
        // The count still rises when there is no current video, even though nothing is replayed.
        if (mErrorTryCount < getMaxTryCount()) {
            mErrorTryCount++;
            if (getVideo() != null) {
                retryPlay(getVideo().getLastPosition());
                Logger.debug(this, "视频播放错误，需要重试 --> 重试次数" + mErrorTryCount);
            }
        } else {
            errorFinish(errorInfo);
        }
    }

    @Override
    public void reloadPlay(ErrorInfo errorInfo, List<Video> videoList) {
        // Hands the list to NotificationService as a reload, without touching the retry count.
        NotificationService.get(getAppId()).onReload(videoList);
    }

    @Override
    public void errorFinish(ErrorInfo errorInfo) {
        NotificationService.get(getAppId()).onPlayErrorFinish(errorInfo);
    }

    private void setDesc(ErrorInfo errorInfo) {
        // Either value can be missing: the view before onCreated runs, and the error info from the
        // caller.
        if (mTvErrorDesc != null && errorInfo != null) {
            mTvErrorDesc.setText(errorInfo.getErrorDesc());
        }
    }

    private int getMaxTryCount() {
        return (EngineType.ORIGINAL == VideoEngineManager.getEngineType()) ? ORIGINAL_TRY_MAX_COUNT : VLC_TRY_MAX_COUNT;
    }

    private PlayErrorHandler playErrorHandler;

    public PlayErrorHandler getPlayErrorHandler() {
        // The handler is created on first use and then reused for every later error in this
        // plugin.
        if (playErrorHandler == null) {
            playErrorHandler = new PlayErrorHandler(getContext());
        }
        return playErrorHandler;
    }

    private void uploadErrorInfo(Video video, ErrorInfo errorInfo) {
        // The report uses code 1005. Its message is the error description followed by the extra
        // info in parentheses, and its cause comes from ExceptionMessage.getDetail called with
        // 1000. The request part carries only the video URL, with the other three fields empty.
        UploadErrorMessage uploadErrorMessage = UploadErrorMessage.builder()
                .errorMessage(ErrorMessage.builder()
                        .code(1005)
                        .message(errorInfo.getErrorDesc() + "(" + errorInfo.getExtraInfo() + ")")
                        .cause(ExceptionMessage.getDetail(errorInfo.getCauseException(), 1000))
                        .build())
                .resourceMessage(MessageBuilder.buildResourceMessage(
                        ResourceType.VIDEO,
                        video.getTitle(),
                        video.getVideoId(),
                        video.getVideoUrl()))
                .requestMessage(MessageBuilder.buildRequestMessage(
                        video.getVideoUrl(), "", "", ""))
                .build();

        NotificationService.get(getAppId()).onVideoError(uploadErrorMessage);
    }

    private void finishDelay(long delayTime) {
        Observable.timer(delayTime, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDelayFinished,
                        Logger::printStackTrace);
    }

    /**
     * The emitted tick value is not used; the callback runs on the main thread and finishes the
     * player.
     */
    final void onDelayFinished(Long aLong) {
        getVideoPlayer().finish();
    }
}
