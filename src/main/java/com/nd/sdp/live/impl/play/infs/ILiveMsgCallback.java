package com.nd.sdp.live.impl.play.infs;

import com.nd.sdp.live.core.play.entity.LivePlayMsg;

/**
 * The play screen hears from its player part: the live loaded, and the debug window.
 */
public interface ILiveMsgCallback {
    LivePlayMsg getLivePlayMsg();

    void liveLoadComplete(LivePlayMsg livePlayMsg);

    void onLiveDebugStart();

    void onLiveDebugProcess(long remainMillis);
}
