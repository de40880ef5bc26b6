/*
 * Splits the push preview into a View and a Presenter. The View shows reminders, countdowns and
 * push figures. The Presenter is driven by the host through the screen's lifecycle. The
 * implementing presenter calls back into the View as the push starts and ends, as the debug window
 * and the live slot count down, and as the engine reports speed, frame cache and errors.
 */
package com.nd.sdp.livepush.core.mlivepush.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The push preview part and what drives the camera and the push.
 */
public interface LiveDisplayFragmentContract {
    interface View {
        boolean canOperateView();

        void remindPushStart();

        void remindPushEnd();

        void remindPushPause();

        void remindDeviceError();

        void remindLiveError();

        void remindReConnectFail();

        void remindNetBusy();

        void remindNoNetwork();

        void remindNotWifi();

        void onBgDebugStart();

        /**
         * The presenter's timer calls this about once per second with the millis left.
         */
        void onBgDebugProcess(long millisUntilFinished);

        void onBgDebugFinish();

        /**
         * True when the live slot follows a finished debug window.
         */
        void onBgPushStart(boolean isActiveByDebug);

        void onBgPushProcess(long millisUntilFinished);

        void onBgPushStop();

        void onFail(Throwable throwable);

        void onViewInitSuccess();

        void onSpeedNotify(float speed);

        void onVideoFrameCacheNotify(int cache);

        void onChatRoomNotify(String message);

        void toast(int res);
    }

    interface Presenter {
        void onSaveInstanceState(Bundle outState);

        void onRestoreInstanceState(Bundle savedInstanceState);

        void create(Activity activity, FrameLayout previewContainer);

        void resumePush();

        void pausePush();

        void destroy();

        Boolean switchCamera();

        void startPush();

        void stopPush();

        void share2Social();
    }
}
