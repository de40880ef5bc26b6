/*
 * Pairs the play screen with a presenter that settles the chat fragment's send and receive rights
 * and fetches the room's viewer count, once or by polling.
 */
package com.nd.sdp.live.core.play.presenter;

import android.os.Bundle;

import com.nd.sdp.live.core.base.BaseException;
import com.nd.sdp.live.core.play.entity.VideoLiveBroadcast;

/**
 * The play screen and what drives its chat rights and viewer count.
 */
public interface LivePlayerMainContract {
    interface View {
        void onCreateChatFragment(Bundle savedInstanceState, boolean sendEnable, boolean rcvEnable);

        /**
         * Used by the one-off count request, with the debug flag it was given.
         */
        void refreshChatRoomAccount(String count, boolean isDebug, BaseException e);

        /**
         * Used by polling, where a failed request arrives as a null count together with an
         * exception.
         */
        void refreshChatRoomAccount(String count, BaseException e);

        void onNewPlayObjectLoad(VideoLiveBroadcast broadcast);

        boolean canOperateView();

        void forceExit();
    }

    interface Presenter {
        void rbacChatFragment(Bundle savedInstanceState);

        void requestRoomMemAccount(String bid, boolean isDebug);

        void startRoomMemAccountPolling(String bid);

        void destroy();
    }
}
