package com.nd.sdp.live.core.play.entity;

/**
 * What a loaded live offers the screen: its reward type (empty: no reward).
 */
public class LivePlayMsg {
    private final String mRewardType;

    public LivePlayMsg(String rewardType) {
        mRewardType = rewardType;
    }

    public String getRewardType() {
        return mRewardType;
    }
}
