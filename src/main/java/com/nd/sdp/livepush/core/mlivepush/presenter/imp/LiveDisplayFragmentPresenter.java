/*
 * Drives the anchor's push from a preview fragment. startPush, resumePush, switchCamera and
 * stopPush use the PushEngine that create builds, so create runs first. onRestoreInstanceState
 * must precede create for an interrupted push to restart. startPush gets a push path from the live
 * service, starts the engine, then counts down the debug window and the live slot, and the slot's
 * end calls stopPush. The engine listener and a connectivity receiver turn speed, frame cache,
 * send errors and lost network into View reminders. LivePushSession holds the shared pushing flag.
 */
package com.nd.sdp.livepush.core.mlivepush.presenter.imp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.FrameLayout;

import com.nd.sdp.livepush.core.base.model.SmartLivePushComConfig;
import com.nd.sdp.livepush.core.mlivepush.dao.LivePushDao;
import com.nd.sdp.livepush.core.mlivepush.presenter.LiveDisplayFragmentContract;
import com.nd.sdp.livepush.imp.mlivepush.LivePushSession;
import com.nd.sdp.livepush.sdk.PushEngine;
import com.nd.sdp.liveplay.common.network.NetworkChecker;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Drives the anchor's push: camera preview, the push through the live service, the debug window
 * and the live's time slot, the network checks, and the push figures; the chat room hears the
 * live start and end.
 */
public class LiveDisplayFragmentPresenter implements LiveDisplayFragmentContract.Presenter {
    /**
     * Minimum gap between camera switches; switchCamera refuses taps inside it.
     */
    public static final long SWITCH_CAMERA_MILLIS = 2000;
    /**
     * More cached frames than this mark the network as busy.
     */
    public static final int BUSY_FRAMES = 30;
    private static final String KEY_PUSHING = "pushing";

    private final Activity mAct;
    private final LiveDisplayFragmentContract.View mView;
    private final String mBid;
    private final String mName;
    private final int mSlotMinutes;
    private final NetworkChecker mNetworkChecker;
    /**
     * Holds start requests so that destroy can cancel any still pending.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private PushEngine mEngine;
    /**
     * The running countdown, debug or live; each step of the countdown replaces it.
     */
    private CountDownTimer mTimer;
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Wall-clock time of the last accepted switch; zero lets the first switch through.
     */
    private long mLastSwitch;
    private boolean mResumeOnCreate;
    /**
     * Makes only the first non-409 send error remind of a failed reconnect.
     */
    private boolean mSendFailing;
    /**
     * Whether the last report was over BUSY_FRAMES, so the busy reminder fires only on crossing.
     */
    private boolean mBusy;

    public LiveDisplayFragmentPresenter(Activity activity, LiveDisplayFragmentContract.View view, String bid, String beginTime,
                                        int slotTime, String bname, String bsummary, String bannerPath) {
        mAct = activity;
        mView = view;
        mBid = bid;
        mName = bname;
        mSlotMinutes = slotTime;
        mNetworkChecker = new NetworkChecker(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_PUSHING, LivePushSession.isPush());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null bundle, or one saved with no push on, leaves the restart off.
        mResumeOnCreate = savedInstanceState != null && savedInstanceState.getBoolean(KEY_PUSHING);
    }

    @Override
    public void create(Activity activity, FrameLayout previewContainer) {
        mEngine = new PushEngine(activity, previewContainer, new PushEngine.Listener() {
            @Override
            public void onSpeed(float kbPerSecond) {
                mView.onSpeedNotify(kbPerSecond);
            }

            @Override
            public void onFrameCache(int frames) {
                mView.onVideoFrameCacheNotify(frames);
                // Reminds only on crossing. Reports of 25, 40 and 50 give one reminder, at 40; a
                // drop to 20 rearms it.
                if (frames > BUSY_FRAMES && !mBusy) {
                    mView.remindNetBusy();
                }
                mBusy = frames > BUSY_FRAMES;
            }

            @Override
            public void onDeviceError(Exception e) {
                mView.remindDeviceError();
            }

            @Override
            public void onSendError(Exception e) {
                // A 409 from the service ends the push and reports a live error. Any other error
                // reminds only once.
                if (e instanceof ResourceException && ((ResourceException) e).getStatus() == 409) {
                    stopPush();
                    mView.remindLiveError();
                } else if (!mSendFailing) {
                    mSendFailing = true;
                    mView.remindReConnectFail();
                }
            }
        });
        mView.onViewInitSuccess();
        // Warns once at creation: no network takes precedence over a non-Wi-Fi connection.
        if (!mNetworkChecker.isOnline(activity)) {
            mView.remindNoNetwork();
        } else if (!mNetworkChecker.isWifi(activity)) {
            mView.remindNotWifi();
        }
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Skips the sticky broadcast delivered at registration and warns only while a push
                // is on.
                if (!isInitialStickyBroadcast() && LivePushSession.isPush() && !mNetworkChecker.isOnline(context)) {
                    mView.remindNoNetwork();
                }
            }
        };
        activity.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (mResumeOnCreate) {
            startPush();
        }
    }

    @Override
    public void startPush() {
        // The request runs on the io scheduler; its answer is handled on the main thread, where
        // the engine and the view are touched.
        mSubscriptions.add(new LivePushDao(mBid).start().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, Object>>() {
                    @Override
                    public void call(Map<String, Object> push) {
                        // push_path is appended to the configured host to form the engine's
                        // address.
                        mEngine.start(SmartLivePushComConfig.getServerHost() + push.get("push_path"));
                        LivePushSession.setPush(true);
                        mView.remindPushStart();
                        mView.onChatRoomNotify("{\"live_cmd\":\"live_start\"}");
                        long debug = ((Number) push.get("debug_remain")).longValue();
                        long live = ((Number) push.get("live_remain")).longValue();
                        // A non-positive live_remain falls back to the slot length: a 45-minute
                        // slot gives 2,700,000 ms.
                        countDown(debug, live > 0 ? live : mSlotMinutes * 60_000L);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.onFail(throwable);
                    }
                }));
    }

    /**
     * The debug window first (when there is one), then the live's time, which ends the push.
     */
    private void countDown(long debugMillis, final long liveMillis) {
        // A zero or negative debug window goes straight to the live countdown, with afterDebug
        // false.
        if (debugMillis > 0) {
            mView.onBgDebugStart();
            mTimer = new CountDownTimer(debugMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mView.onBgDebugProcess(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    mView.onBgDebugFinish();
                    countLive(liveMillis, true);
                }
            }.start();
        } else {
            countLive(liveMillis, false);
        }
    }

    private void countLive(long liveMillis, boolean afterDebug) {
        mView.onBgPushStart(afterDebug);
        // With no live time the view still hears the start, but no timer runs, so the push lasts
        // until it is stopped.
        if (liveMillis <= 0) {
            return;
        }
        // Ticks each second; when the slot runs out, onFinish stops the push itself.
        mTimer = new CountDownTimer(liveMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mView.onBgPushProcess(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mView.onBgPushStop();
                stopPush();
            }
        }.start();
    }

    @Override
    public void stopPush() {
        // Cancelling first keeps a live timer from calling stopPush again after a manual stop.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mEngine.stop();
        LivePushSession.setPush(false);
        // The stop request is not added to mSubscriptions, so destroy does not cancel it; a
        // failure is only printed.
        new LivePushDao(mBid).stop().subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object answer) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        // The chat room and the view hear the end whether or not the stop request succeeds.
        mView.onChatRoomNotify("{\"live_cmd\":\"live_end\"}");
        mView.remindPushEnd();
    }

    @Override
    public void resumePush() {
        mEngine.resume();
    }

    @Override
    public void pausePush() {
        if (mEngine != null) {
            mEngine.pause();
        }
    }

    @Override
    public Boolean switchCamera() {
        // For example, a switch at t=10,000 refuses taps until t=12,000, and a refused tap leaves
        // mLastSwitch unchanged.
        if (System.currentTimeMillis() - mLastSwitch < SWITCH_CAMERA_MILLIS) {
            return false;
        }
        mLastSwitch = System.currentTimeMillis();
        mEngine.switchCamera();
        return true;
    }

    @Override
    public void share2Social() {
        MapScriptable<String, Object> param = new MapScriptable<>();
        param.put("bid", mBid);
        param.put("name", mName);
        AppFactory.instance().triggerEvent(mAct, "smart_live_share_event", param);
    }

    @Override
    public void destroy() {
        // Stops an active push first, so the service, the chat room and the view hear the end
        // before the engine is released.
        if (LivePushSession.isPush()) {
            stopPush();
        }
        // Cancels a pending start request so its answer cannot reach a released engine.
        mSubscriptions.unsubscribe();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mEngine != null) {
            mEngine.release();
        }
        if (mNetworkReceiver != null) {
            // Nulled so that a second destroy does not unregister the receiver again.
            mAct.unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }
}
