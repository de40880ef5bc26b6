package com.nd.sdp.livepush.core.mlivepush.presenter;

/**
 * The push screen's own figures.
 */
public interface LivePushMainContract {
    interface Presenter {
        /**
         * The messages of the live's chat room so far.
         */
        int getChatMsgCount();
    }
}
