package com.nd.sdp.ele.android.video.core.listener;

import com.nd.sdp.ele.android.video.core.model.Video;

/**
 * Decides on, then performs, another try of a video that stopped.
 */
public interface OnVideoTryListener {
    boolean onBeforeTryPlay(Video video, long time);

    void onTryPlay(Video video, long time, boolean isNext);
}
