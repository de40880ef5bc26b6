/*
 * Callbacks that the preview fragment sends to its hosting screen, mirroring the presenter's
 * reminders and countdowns. Through getMainPresenter the screen also offers the figures it keeps
 * itself.
 */
package com.nd.sdp.livepush.imp.mlivepush.inf;

import com.nd.sdp.livepush.core.mlivepush.presenter.LivePushMainContract;

/**
 * The push screen, as its preview part tells it of the push.
 */
public interface IPushMainWorker {
    void iDisplayCallPushIsResume();

    void iDisplayCallPushIsPause();

    void iDisplayCallPushIsStart();

    void iDisplayCallPushIsEnd();

    void iFinishActivity();

    void onBgDebugStart();

    void onBgDebugProcess(long millisUntilFinished);

    void onBgDebugFinish();

    void onBgPushStart(boolean isActiveByDebug);

    void onBgPushProcess(long millisUntilFinished);

    void onBgPushStop();

    void notifyPushInitSuccess();

    boolean isDebugStatus();

    void onChatRoomNotify(String message);

    LivePushMainContract.Presenter getMainPresenter();
}
