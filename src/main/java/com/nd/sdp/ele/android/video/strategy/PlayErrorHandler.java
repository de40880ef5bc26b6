package com.nd.sdp.ele.android.video.strategy;

import android.content.Context;
import android.media.MediaPlayer;

import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.plugins.network.core.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses what a playback error leads to: offline ends the playback; a passing failure (I/O,
 * timeout, the decoder died) retries; a video that can't be played gives way to the others of the
 * list, or ends the playback when there are none.
 */
public class PlayErrorHandler {

    public interface HandleStrategy {
        void retryPlay(ErrorInfo errorInfo);

        void reloadPlay(ErrorInfo errorInfo, List<Video> videoList);

        void errorFinish(ErrorInfo errorInfo);
    }

    private final Context mContext;

    public PlayErrorHandler(Context context) {
        mContext = context;
    }

    public void handleError(ErrorInfo errorInfo, Video current, List<Video> videoList, HandleStrategy strategy) {
        if (NetworkUtil.isNetNotConnect(mContext)) {
            strategy.errorFinish(errorInfo);
        } else if (isPassing(errorInfo)) {
            strategy.retryPlay(errorInfo);
        } else {
            List<Video> others = new ArrayList<>(videoList);
            others.remove(current);
            if (others.isEmpty()) {
                strategy.errorFinish(errorInfo);
            } else {
                strategy.reloadPlay(errorInfo, others);
            }
        }
    }

    private static boolean isPassing(ErrorInfo errorInfo) {
        int extra = errorInfo.getExtra();
        return errorInfo.getWhat() == MediaPlayer.MEDIA_ERROR_SERVER_DIED || extra == MediaPlayer.MEDIA_ERROR_IO
                || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT;
    }
}
