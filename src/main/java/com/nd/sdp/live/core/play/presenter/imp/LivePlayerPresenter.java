/*
 * Drives one live on the play screen. start registers a connectivity receiver and loads the
 * broadcast by its id; the loaded broadcast is kept, feeds the main screen's chat and viewer
 * count, sets the watch type, may start the debug countdown and then decides what the view shows.
 * show turns the broadcast's status and play address into a reminder style and plays only when
 * there is an address, creating the player lazily on the view's container. Later calls such as
 * play, switchLine and control messages reuse the kept broadcast, and destroy undoes what start
 * set up.
 */
package com.nd.sdp.live.core.play.presenter.imp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;

import com.mars.chatroom.core.im.bean.BaseLiveCustomMessage;
import com.mars.chatroom.core.im.bean.LiveCustomMsgRuler;
import com.nd.sdp.live.core.base.BaseException;
import com.nd.sdp.live.core.play.dao.VideoLiveBroadcastQueryDao;
import com.nd.sdp.live.core.play.entity.LivePlayMsg;
import com.nd.sdp.live.core.play.entity.VideoLiveBroadcast;
import com.nd.sdp.live.core.play.presenter.LivePlayerContract;
import com.nd.sdp.live.impl.play.widget.UserRemindLayout;
import com.nd.sdp.liveplay.common.network.NetworkChecker;
import com.nd.sdp.liveplay.player.LivePlayer;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Plays a live: loads the broadcast, tells its state (not started, waiting for the anchor, ended),
 * plays the stream of the chosen watch type into the view's container, runs the debug countdown,
 * follows the network and obeys the live's control messages (force_exit, live_end, live_start).
 */
public class LivePlayerPresenter implements LivePlayerContract.Presenter {
    /**
     * Event name that share2Social fires through AppFactory, with the live's bid and name as
     * parameters.
     */
    public static final String EVENT_SHARE = "smart_live_share_event";

    private final Activity mAct;
    private final LivePlayerContract.View mView;
    /**
     * The live's id: sent as a string to the query DAO, and as an int to the main screen and the
     * share event.
     */
    private final int mBid;
    private final NetworkChecker mNetworkChecker;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Set by each successful load or by switchLine; null until then, which play and share2Social
     * check.
     */
    private VideoLiveBroadcast mBroadcast;
    /**
     * Built when the player first reports playing; null before that.
     */
    private LivePlayMsg mLivePlayMsg;
    /**
     * Created on first need by player() and reused for every later play.
     */
    private LivePlayer mPlayer;
    /**
     * Non-null once a countdown has started, which stops a later load from starting another one.
     */
    private CountDownTimer mDebugTimer;
    /**
     * Kept so destroy can unregister it; null before start and after destroy.
     */
    private BroadcastReceiver mNetworkReceiver;

    public LivePlayerPresenter(Activity act, String name, LivePlayerContract.View view, int jumpStyle, int bid, String seatHid) {
        mAct = act;
        mView = view;
        mBid = bid;
        mNetworkChecker = new NetworkChecker(act);
    }

    @Override
    public LivePlayMsg getLivePlayMsg() {
        return mLivePlayMsg;
    }

    @Override
    public VideoLiveBroadcast getBroadcast() {
        return mBroadcast;
    }

    @Override
    public void start() {
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // isInitialStickyBroadcast filters out the sticky connectivity intent delivered
                // right at registration, so only real changes reach the view.
                if (!isInitialStickyBroadcast() && mView.canOperateView()) {
                    mView.onNetChange(mNetworkChecker.getStatus(context));
                }
            }
        };
        // Registered before load so changes during loading are seen; only destroy unregisters it.
        mAct.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        load();
    }

    private void load() {
        // The loading reminder is shown before the request so the screen is not blank while it
        // waits.
        mView.remindUser(UserRemindLayout.Style.LIVE_LOADING, null, null);
        mSubscriptions.add(new VideoLiveBroadcastQueryDao(String.valueOf(mBid)).getObservable()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VideoLiveBroadcast>() {
                    @Override
                    public void call(VideoLiveBroadcast broadcast) {
                        // If the screen can no longer be changed the result is dropped and
                        // mBroadcast keeps its old value.
                        if (!mView.canOperateView()) {
                            return;
                        }
                        // Stored first, since show and the player callbacks read mBroadcast.
                        mBroadcast = broadcast;
                        // The main screen gets the chat room's name and group, then the viewer
                        // count request with the debug flag, before any playback is tried.
                        mView.callMainChatFragment(broadcast.getName(), broadcast.getGid(), null);
                        mView.callMainChatRoomAccount(mBid, broadcast.isDebuging(), null);
                        mView.initWatchType(broadcast);
                        // Starts at most once per presenter; see the guards in
                        // startDebugCountdown.
                        startDebugCountdown(broadcast);
                        show(broadcast);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mView.canOperateView()) {
                            mView.remindUser(UserRemindLayout.Style.LOAD_FAIL, null, null);
                            // A failed load also reaches the main screen, as a null name, group 0
                            // and the exception.
                            mView.callMainChatFragment(null, 0, new BaseException(throwable));
                        }
                    }
                }));
    }

    private void show(VideoLiveBroadcast broadcast) {
        // Checked in order: not started, ended, no play address, else play; e.g. a running live
        // with a null URL shows LIVE_LOADING_IN_ZHUBO and plays nothing.
        if (broadcast.getStatus() == VideoLiveBroadcast.STATUS_NOT_STARTED) {
            mView.remindUser(UserRemindLayout.Style.LIVE_NOT_STARTED, null, broadcast);
        } else if (broadcast.getStatus() == VideoLiveBroadcast.STATUS_ENDED) {
            mView.remindUser(UserRemindLayout.Style.LIVE_END, null, broadcast);
        } else if (broadcast.getPlayUrl() == null) {
            mView.remindUser(UserRemindLayout.Style.LIVE_LOADING_IN_ZHUBO, null, broadcast);
        } else {
            mView.remindUser(UserRemindLayout.Style.LIVE_LOADING, null, broadcast);
            // Playback starts only here; LIVE_LOADING stays up until the player's onPlaying
            // replaces it with PLAYING.
            player().play(broadcast.getPlayUrl());
        }
    }

    /**
     * Builds the single player lazily on the view's container, so the container must exist by the
     * first time a playable broadcast is shown.
     */
    private LivePlayer player() {
        if (mPlayer == null) {
            mPlayer = new LivePlayer(mAct, mView.getPlayerContainerViewGroup(), new LivePlayer.Listener() {
                @Override
                public void onPlaying() {
                    if (mView.canOperateView()) {
                        mView.remindUser(UserRemindLayout.Style.PLAYING, null, mBroadcast);
                        // Rebuilt from the current broadcast's reward type on each onPlaying, so
                        // after switchLine it follows the new broadcast.
                        mLivePlayMsg = new LivePlayMsg(mBroadcast.getRewardType());
                        mView.liveLoadComplete(mLivePlayMsg);
                    }
                }

                @Override
                public void onError(String reason) {
                    if (mView.canOperateView()) {
                        // Only the reminder changes on error; the player object is kept for a
                        // later play or reload.
                        mView.remindUser(UserRemindLayout.Style.PLAY_FAIL, null, mBroadcast);
                    }
                }
            });
        }
        return mPlayer;
    }

    /**
     * The currently playing stream's address, for the host's checks.
     */
    public String getPlayingUrl() {
        return mPlayer == null ? null : mPlayer.getUrl();
    }

    private void startDebugCountdown(VideoLiveBroadcast broadcast) {
        // Returns early when a timer already exists, the live is not in debug, or no time remains;
        // e.g. a debug_remain of 0 starts nothing.
        if (mDebugTimer != null || !broadcast.isDebuging() || broadcast.getDebug_remain() <= 0) {
            return;
        }
        mView.onBgDebugStart();
        // Counts debug_remain milliseconds down, ticking about once a second; e.g. 5000 gives
        // ticks from about 5000 downward, then onFinish.
        mDebugTimer = new CountDownTimer(broadcast.getDebug_remain(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mView.onBgDebugProcess(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // onFinish gets no final tick, so 0 is sent to the view before the finish call.
                mView.onBgDebugProcess(0);
                mView.onBgDebugFinish();
            }
        }.start();
    }

    @Override
    public void resume() {
        // Nothing to resume until show has created the player.
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public void play() {
        // With no broadcast kept yet, play loads from the server; otherwise it re-runs show on the
        // kept broadcast without a new request.
        if (mBroadcast == null) {
            load();
        } else {
            show(mBroadcast);
        }
    }

    @Override
    public void reload() {
        // Asks the server again unconditionally, even when a broadcast is kept.
        load();
    }

    @Override
    public boolean hasNet() {
        return mNetworkChecker.isOnline(mAct);
    }

    @Override
    public void switchVideoRate(int watchType) {
        // Asks for the broadcast at the given watch type; the result goes only to the view and is
        // neither stored nor played here.
        mSubscriptions.add(new VideoLiveBroadcastQueryDao(String.valueOf(mBid)).getObservable(watchType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VideoLiveBroadcast>() {
                    @Override
                    public void call(VideoLiveBroadcast broadcast) {
                        mView.notifySwitchVideoRate(broadcast, null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.notifySwitchVideoRate(null, new BaseException(throwable));
                    }
                }));
    }

    @Override
    public void switchLine(VideoLiveBroadcast broadcast) {
        // The given broadcast replaces the kept one, so later play, share and control messages use
        // it.
        mBroadcast = broadcast;
        show(broadcast);
    }

    @Override
    public void share2Social() {
        MapScriptable<String, Object> param = new MapScriptable<>();
        param.put("bid", mBid);
        // An empty name is sent when no broadcast has loaded yet.
        param.put("name", mBroadcast == null ? "" : mBroadcast.getName());
        AppFactory.instance().triggerEvent(mAct, EVENT_SHARE, param);
    }

    @Override
    public void dealISDPMessage(ISDPMessage message) {
        // A message that does not parse as a live control message yields null and is ignored.
        BaseLiveCustomMessage control = LiveCustomMsgRuler.parse(message.getRawMessage());
        if (control == null || !mView.canOperateView()) {
            return;
        }
        if ("force_exit".equals(control.getCmd())) {
            mView.callMainForceExit();
        } else if ("live_end".equals(control.getCmd())) {
            if (mPlayer != null) {
                // live_end stops playback, if a player exists, before showing the end reminder
                // with the kept broadcast.
                mPlayer.release();
            }
            mView.remindUser(UserRemindLayout.Style.LIVE_END, null, mBroadcast);
        } else if ("live_start".equals(control.getCmd())) {
            // live_start reloads the broadcast, which refreshes its status and address and plays
            // if there is one.
            load();
        }
    }

    @Override
    public void destroy() {
        // Unsubscribing first drops pending loads, so none of them reach the view after teardown.
        mSubscriptions.unsubscribe();
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mDebugTimer != null) {
            mDebugTimer.cancel();
        }
        if (mNetworkReceiver != null) {
            // Cleared after unregistering so a second destroy does not unregister again.
            mAct.unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }
}
