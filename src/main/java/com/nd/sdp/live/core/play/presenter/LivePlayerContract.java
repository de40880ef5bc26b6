/*
 * Splits the live player into a View that shows states, reminders and the debug countdown and
 * passes calls on to the main screen, and a Presenter that loads, plays, switches rate or line and
 * reacts to chat messages. The presenter answers through the View, and most of its async callbacks
 * check canOperateView before touching it.
 */
package com.nd.sdp.live.core.play.presenter;

import android.view.ViewGroup;

import com.nd.sdp.live.core.base.BaseException;
import com.nd.sdp.live.core.play.entity.LivePlayMsg;
import com.nd.sdp.live.core.play.entity.VideoLiveBroadcast;
import com.nd.sdp.live.impl.play.widget.UserRemindLayout;
import com.nd.sdp.liveplay.common.network.constants.ConnectivityStatus;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * The live player part and what plays into it.
 */
public interface LivePlayerContract {
    interface View {
        /**
         * The presenter checks this before most view updates from async callbacks; false makes it
         * drop the result.
         */
        boolean canOperateView();

        ViewGroup getPlayerContainerViewGroup();

        void remindUser(UserRemindLayout.Style style, String msg, VideoLiveBroadcast broadcast);

        void onNetChange(ConnectivityStatus status);

        void callMainForceExit();

        void callMainChatFragment(String name, int gid, BaseException e);

        void callMainChatRoomAccount(int bid, boolean isDebug, BaseException e);

        void notifySwitchVideoRate(VideoLiveBroadcast broadcast, BaseException e);

        void initWatchType(VideoLiveBroadcast broadcast);

        void toast(int res);

        void liveLoadComplete(LivePlayMsg livePlayMsg);

        void onBgDebugStart();

        /**
         * Gets the remaining debug milliseconds on each tick of a one-second countdown, then 0
         * once more just before onBgDebugFinish.
         */
        void onBgDebugProcess(long millisUntilFinished);

        void onBgDebugFinish();
    }

    interface Presenter {
        LivePlayMsg getLivePlayMsg();

        VideoLiveBroadcast getBroadcast();

        void start();

        void resume();

        void pause();

        void play();

        void reload();

        void destroy();

        boolean hasNet();

        /**
         * watchType picks the stream; the answer comes back through View.notifySwitchVideoRate and
         * does not change what plays.
         */
        void switchVideoRate(int watchType);

        void switchLine(VideoLiveBroadcast broadcast);

        void share2Social();

        void dealISDPMessage(ISDPMessage message);
    }
}
