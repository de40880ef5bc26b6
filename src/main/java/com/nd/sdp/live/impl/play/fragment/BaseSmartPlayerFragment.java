package com.nd.sdp.live.impl.play.fragment;

import com.nd.sdp.live.core.play.entity.LivePlayMsg;
import com.nd.sdp.live.core.play.entity.VideoLiveBroadcast;
import com.nd.sdp.live.impl.base.BaseFragment;

import java.util.List;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import rx.Observable;

/**
 * The player part of the play screen, for a live or a replay, and the child pages it brings.
 */
public abstract class BaseSmartPlayerFragment extends BaseFragment {

    public abstract LivePlayMsg getLivePlayMsg();

    public abstract VideoLiveBroadcast getVideoLiveBroadcast();

    public abstract void switchVideoRate(int watchType);

    public abstract void popupSwitchWatchType();

    public abstract void send2Social();

    public abstract void remindCustomMessage(ISDPMessage message);

    public abstract void changeDisplayData(Object newDisplayData);

    public abstract void reload(VideoLiveBroadcast broadcast);

    public abstract boolean hasShareAbility();

    public abstract boolean hasWatchTypeAbility();

    public abstract boolean hasRewardAbility();

    /**
     * Whether the part plays chat as danmaku that the viewer can switch on and off.
     */
    public boolean hasDanmuAbility() {
        return false;
    }

    public abstract Observable<List<InnerPage>> getChildPagerObservable();

    /**
     * A child page: its id, tab name, fragment and place in the pager.
     */
    public static class InnerPage {
        private final int mId;
        private final int mNameRes;
        private final BaseFragment mFragment;
        private final int mIndex;

        public InnerPage(int id, int nameRes, BaseFragment fragment, int index) {
            mId = id;
            mNameRes = nameRes;
            mFragment = fragment;
            mIndex = index;
        }

        public int getId() {
            return mId;
        }

        public int getNameRes() {
            return mNameRes;
        }

        public BaseFragment getFragment() {
            return mFragment;
        }

        public int getIndex() {
            return mIndex;
        }
    }
}
