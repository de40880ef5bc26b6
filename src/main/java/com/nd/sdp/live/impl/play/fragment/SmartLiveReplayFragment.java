/*
 * Fetches a replay and its segments together, then plays the replay through a LivePlayer and
 * reports loading, playing and failures in the hint layer over the video. Once loaded, it tells
 * the hosting screen the title and chat room, and whether segments exist. When the org config
 * turns sync on, it schedules up to HISTORY_DANMAKU_COUNT history messages as danmaku, timed by
 * their gaps. The screen reads the replay, segments and share data through the base-class methods,
 * which return null or empty values until the load finishes. All background work and delayed posts
 * are dropped in onDestroyView.
 */
package com.nd.sdp.live.impl.play.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.live.core.base.model.SmartLiveSDPManager;
import com.nd.sdp.live.core.config.dao.GetOrgConfigDao;
import com.nd.sdp.live.core.play.dao.ReplayChatHistroyDao;
import com.nd.sdp.live.core.play.dao.ReplayQueryDao;
import com.nd.sdp.live.core.play.entity.LivePlayMsg;
import com.nd.sdp.live.core.play.entity.ReplayEntity;
import com.nd.sdp.live.core.play.entity.ReplayMessageEntity;
import com.nd.sdp.live.core.play.entity.ReplayMessageItems;
import com.nd.sdp.live.core.play.entity.ReplaySegment;
import com.nd.sdp.live.core.play.entity.VideoLiveBroadcast;
import com.nd.sdp.live.core.rbac.RbacFactory;
import com.nd.sdp.live.impl.play.SmartLivePlayActivity;
import com.nd.sdp.live.impl.play.infs.ISegmentActivityCallback;
import com.nd.sdp.live.impl.play.widget.UserRemindLayout;
import com.nd.sdp.liveplay.player.LivePlayer;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The player part of a replay: plays the replay's address (or a segment's), offers the segments
 * as a child page, and with the org's sync setting plays the chat history as danmaku in time. It
 * tells the screen the replay's title and chat room, shows its banner under the player, and a tap
 * on the video retries a failed load and shows or hides the tools bar.
 */
public class SmartLiveReplayFragment extends BaseSmartPlayerFragment implements View.OnClickListener {
    /**
     * Argument keys, read back in onViewCreated and getChildPagerObservable.
     */
    public static final String BUNDLE_KEY_RID = "BUNDLE_KEY_RID";
    public static final String BUNDLE_KEY_BANNER_PATH = "BUNDLE_KEY_BANNER_PATH";
    /**
     * Only this many history messages are fetched for danmaku; any later ones never appear.
     */
    public static final int HISTORY_DANMAKU_COUNT = 100;

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Uses the main looper, so delayed danmaku posts run on the UI thread, where the activity is
     * touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mReplayId;
    private ReplayEntity mReplay;
    /**
     * Filled by the zip in load and null until then, which keeps getChildPagerObservable from
     * offering the segment page.
     */
    private List<ReplaySegment> mSegments;
    private LivePlayer mPlayer;
    private UserRemindLayout mRemind;
    private ImageView mBanner;
    private LivePlayMsg mLivePlayMsg;

    public static BaseSmartPlayerFragment newInstance(int replayId, String bannerPath, String replayIdText) {
        SmartLiveReplayFragment fragment = new SmartLiveReplayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_RID, replayId);
        bundle.putString(BUNDLE_KEY_BANNER_PATH, bannerPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.live_fragment_smart_live_player;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps an act already set by the base class and otherwise falls back to the host
        // activity. Every cast to the screen below depends on this.
        act = act == null ? getActivity() : act;
        mReplayId = getArguments().getInt(BUNDLE_KEY_RID);
        mRemind = (UserRemindLayout) view.findViewById(R.id.url_remind);
        mRemind.setOnClickListener(this);
        mBanner = (ImageView) view.findViewById(R.id.iv_live_banner);
        // The banner from the arguments shows at once; load later replaces it with the replay's
        // own banner.
        SmartLiveSDPManager.displayImage(mBanner, getArguments().getString(BUNDLE_KEY_BANNER_PATH));
        view.findViewById(R.id.iv_expands).setOnClickListener(this);
        mPlayer = new LivePlayer(act, (ViewGroup) view.findViewById(R.id.fl_container), new LivePlayer.Listener() {
            @Override
            public void onPlaying() {
                // In PLAYING the hint shows no text and only serves as a tap target over the
                // video.
                mRemind.switchRemind(UserRemindLayout.Style.PLAYING, null, String.valueOf(mReplayId));
            }

            @Override
            public void onError(String reason) {
                // A tap does not retry PLAY_FAIL; onClick reloads only on LOAD_FAIL.
                mRemind.switchRemind(UserRemindLayout.Style.PLAY_FAIL, null, String.valueOf(mReplayId));
            }
        });
        load();
    }

    private void load() {
        // onClick also calls this to retry, so each retry starts a new DAO query and adds another
        // subscription.
        mRemind.switchRemind(UserRemindLayout.Style.LIVE_LOADING, null, String.valueOf(mReplayId));
        ReplayQueryDao dao = new ReplayQueryDao(mReplayId);
        // zip emits only when both the replay and its segment list have arrived. An error in
        // either one goes to the LOAD_FAIL branch.
        mSubscriptions.add(Observable.zip(dao.getObservable(), dao.getSegmentsObservable(),
                new rx.functions.Func2<ReplayEntity, List<ReplaySegment>, ReplayEntity>() {
                    @Override
                    public ReplayEntity call(ReplayEntity replay, List<ReplaySegment> segments) {
                        // Stored inside the zip function, so mSegments is already set when the
                        // subscriber below reads it.
                        mSegments = segments;
                        return replay;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReplayEntity>() {
                    @Override
                    public void call(ReplayEntity replay) {
                        mReplay = replay;
                        // An empty play message; getLivePlayMsg returns null until this runs.
                        mLivePlayMsg = new LivePlayMsg("");
                        SmartLiveSDPManager.displayImage(mBanner, replay.getBannerPath());
                        if (act instanceof SmartLivePlayActivity) {
                            ((SmartLivePlayActivity) act).notifyChatRoomMsg(replay.getName(), replay.getGid(), null);
                        }
                        // Playback starts after the chat room notice and before the segment
                        // notice. The empty check treats a null list the same as an empty one.
                        play();
                        if (act instanceof ISegmentActivityCallback) {
                            ((ISegmentActivityCallback) act).notifyDataIsEmpty(mSegments == null || mSegments.isEmpty());
                        }
                        // The flag is read at the moment of loading, so a later config change does
                        // not start danmaku for this replay.
                        if (GetOrgConfigDao.OrgConfig.SYNC_REPLAY_HISTROY_MESSAGE == 1) {
                            playHistoryAsDanmaku();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mRemind.switchRemind(UserRemindLayout.Style.LOAD_FAIL, null, String.valueOf(mReplayId));
                    }
                }));
    }

    private void play() {
        String url = mReplay.getReplayPath();
        // A missing or empty address shows LOAD_FAIL, so tapping the hint reloads everything.
        if (url == null || url.isEmpty()) {
            mRemind.switchRemind(UserRemindLayout.Style.LOAD_FAIL, null, String.valueOf(mReplayId));
        } else {
            mPlayer.play(url);
        }
    }

    /**
     * Each message of the history shows as danmaku as far into the playback as it was sent after
     * the first one.
     */
    private void playHistoryAsDanmaku() {
        mSubscriptions.add(new ReplayChatHistroyDao().getObservable(String.valueOf(mReplayId), 0, HISTORY_DANMAKU_COUNT)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReplayMessageEntity>() {
                    @Override
                    public void call(ReplayMessageEntity entity) {
                        List<ReplayMessageItems> items = entity.getItems() == null ? new ArrayList<ReplayMessageItems>() : entity.getItems();
                        // The first item is the reference point, not the earliest one. Message
                        // times 1000, 4000 and 2500 give delays of 0, 3000 and 1500 ms.
                        long first = items.isEmpty() ? 0 : items.get(0).getMsg_time();
                        for (ReplayMessageItems item : items) {
                            // Each item becomes an IM message in the replay's conversation,
                            // carrying its user, content, message id and time.
                            final ISDPMessage message = new IMMessage(String.valueOf(mReplayId), item.getUser_id(),
                                    item.getContent(), item.getConvmsgid(), String.valueOf(item.getMsg_time()));
                            // Math.max gives items older than the first a zero delay, so they show
                            // at once.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The check runs when the post fires, so a host that is not
                                    // the play activity simply drops the message.
                                    if (act instanceof SmartLivePlayActivity) {
                                        ((SmartLivePlayActivity) act).addDanmaku(message);
                                    }
                                }
                            }, Math.max(0, item.getMsg_time() - first));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        mPlayer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPlayer.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending loads so their callbacks cannot touch views that are gone. Once a
        // CompositeSubscription is unsubscribed, anything added to it later is unsubscribed at
        // once.
        mSubscriptions.unsubscribe();
        // Drops danmaku still waiting in the queue.
        mHandler.removeCallbacksAndMessages(null);
        // The player is released last, after no pending callback can call play on it.
        mPlayer.release();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.url_remind) {
            // Only a failed load is retried; in every state the tap also toggles the bars.
            if (mRemind.getCurrentPlayState() == UserRemindLayout.Style.LOAD_FAIL) {
                load();
            }
            // The tools bar and the landscape chat both move to the opposite of the bar's current
            // visibility.
            if (act instanceof SmartLivePlayActivity) {
                boolean isToolsBarShow = ((SmartLivePlayActivity) act).getToolsBarVisibility();
                ((SmartLivePlayActivity) act).setToolsBarPushAnimation(!isToolsBarShow);
                ((SmartLivePlayActivity) act).setLandscapeChatFragmentPushAnimation(!isToolsBarShow);
            }
        } else if (act instanceof SmartLivePlayActivity) {
            ((SmartLivePlayActivity) act).orientation();
        }
    }

    /**
     * The replay playing now.
     */
    public ReplayEntity getReplay() {
        return mReplay;
    }

    /**
     * A segment chosen from the segment page plays in place of the replay.
     */
    @Override
    public void changeDisplayData(Object newDisplayData) {
        // Ignored until the replay has loaded, and for any object that is not a segment.
        if (newDisplayData instanceof ReplaySegment && mReplay != null) {
            mReplay.setSegment((ReplaySegment) newDisplayData);
            // Restarts the player with whatever replay path mReplay now reports.
            play();
        }
    }

    @Override
    public LivePlayMsg getLivePlayMsg() {
        return mLivePlayMsg;
    }

    @Override
    public VideoLiveBroadcast getVideoLiveBroadcast() {
        // Null until load delivers the replay.
        return mReplay == null ? null : mReplay.getSource();
    }

    @Override
    public void switchVideoRate(int watchType) {
    }

    @Override
    public void popupSwitchWatchType() {
    }

    @Override
    public void send2Social() {
        MapScriptable<String, Object> param = new MapScriptable<>();
        param.put("replay_id", mReplayId);
        // Before the replay loads, the event carries the id with an empty name.
        param.put("name", mReplay == null ? "" : mReplay.getName());
        AppFactory.instance().triggerEvent(act, "smart_live_share_event", param);
    }

    @Override
    public void remindCustomMessage(ISDPMessage message) {
    }

    @Override
    public void reload(VideoLiveBroadcast broadcast) {
    }

    @Override
    public boolean hasShareAbility() {
        return RbacFactory.CLOSE_SHARE_LIVE;
    }

    @Override
    public boolean hasWatchTypeAbility() {
        return false;
    }

    @Override
    public boolean hasRewardAbility() {
        return false;
    }

    @Override
    public boolean hasDanmuAbility() {
        return true;
    }

    /**
     * The segment page, once the replay's segments are known to exist.
     */
    @Override
    public Observable<List<InnerPage>> getChildPagerObservable() {
        List<InnerPage> pages = new ArrayList<>();
        // Returns an empty list until load sets mSegments, and also for a replay with no segments.
        if (mSegments != null && !mSegments.isEmpty()) {
            // The segment page gets the same replay id and loads its own list instead of sharing
            // mSegments.
            pages.add(new InnerPage(R.id.sl_play_tab_segment, R.string.live_segments,
                    SmartReplaySegmentFragment.newInstance(getArguments().getInt(BUNDLE_KEY_RID)), 0));
        }
        return Observable.just(pages);
    }
}
