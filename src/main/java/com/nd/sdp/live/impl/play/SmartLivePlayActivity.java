/*
 * Hosts playback of a live broadcast (launch mode 0) or a replay (launch mode 1), with its chat,
 * danmaku overlay, member count and extra tab pages. The static launchers run an RBAC check and
 * the rate, permission and network checks in beforeStart. For a live broadcast they also fetch a
 * seat before starting the activity with the right extras. initComponent then attaches the chat
 * (or replay-history) fragment and the player fragment, builds tabs from the player's inner pages
 * and subscribes to danmaku display changes. On each orientation change, views are resized, the
 * chat fragment moves between the portrait and landscape containers, and the danmaku overlay is
 * attached or removed. Landscape state is read from the requested orientation, not the current
 * configuration.
 */
package com.nd.sdp.live.impl.play;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mars.chatroom.core.im.bean.BaseLiveCustomMessage;
import com.mars.chatroom.core.im.bean.LiveCustomMsgRuler;
import com.mars.chatroom.core.im.presenter.IReplayChatHistroy;
import com.mars.chatroom.impl.danmaku.SmartLiveBiDanmakuFragment;
import com.mars.chatroom.impl.danmaku.manager.DanmakuManager;
import com.mars.chatroom.impl.im.fragment.SmartLiveChatFragment;
import com.mars.chatroom.impl.im.interfac.IActivityInfo;
import com.mars.smartbaseutils.utils.KeyboardUtils;
import com.mars.smartbaseutils.utils.RemindUtils;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.search.history.HistoryMsg;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.live.core.base.BaseException;
import com.nd.sdp.live.core.base.dao.ProductDao;
import com.nd.sdp.live.core.base.model.SmartLiveComConfig;
import com.nd.sdp.live.core.base.utils.AppDebugUtils;
import com.nd.sdp.live.core.config.dao.GetOrgConfigDao;
import com.nd.sdp.live.core.list.bean.Product;
import com.nd.sdp.live.core.play.dao.LiveSeatInDao;
import com.nd.sdp.live.core.play.dao.ReplayChatHistroyDao;
import com.nd.sdp.live.core.play.dao.resp.LiveSeatResp;
import com.nd.sdp.live.core.play.entity.LivePlayMsg;
import com.nd.sdp.live.core.play.entity.ReplayEntity;
import com.nd.sdp.live.core.play.entity.ReplayMessageEntity;
import com.nd.sdp.live.core.play.entity.ReplayMessageItems;
import com.nd.sdp.live.core.play.entity.VideoLiveBroadcast;
import com.nd.sdp.live.core.play.presenter.LivePlayerMainContract;
import com.nd.sdp.live.core.play.presenter.imp.LivePlayerMainPresenter;
import com.nd.sdp.live.core.rbac.RbacFactory;
import com.nd.sdp.live.impl.base.BaseFragment;
import com.nd.sdp.live.impl.base.BaseFragmentActivity;
import com.nd.sdp.live.impl.play.adapter.ModelFragmentAdapter;
import com.nd.sdp.live.impl.play.anim.BaseAnimation;
import com.nd.sdp.live.impl.play.anim.BottomPushAnimation;
import com.nd.sdp.live.impl.play.anim.TopPullAnimation;
import com.nd.sdp.live.impl.play.fragment.BaseSmartPlayerFragment;
import com.nd.sdp.live.impl.play.fragment.LivePlayChatFragment;
import com.nd.sdp.live.impl.play.fragment.LiveRePlayChatHistroyFragment;
import com.nd.sdp.live.impl.play.fragment.SmartLivePlayerFragment;
import com.nd.sdp.live.impl.play.fragment.SmartLiveReplayFragment;
import com.nd.sdp.live.impl.play.infs.ILiveMsgCallback;
import com.nd.sdp.live.impl.play.infs.ISegmentActivityCallback;
import com.nd.sdp.live.impl.play.widget.CustomViewPager;
import com.nd.sdp.live.impl.play.widget.watchtype.WatchTypeSheetDialogFragment;
import com.nd.sdp.liveplay.common.network.NetworkChecker;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.im.messageImpl.MessageTransfer;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 直播播放界面
 */
public class SmartLivePlayActivity extends BaseFragmentActivity implements View.OnClickListener, LivePlayerMainContract.View,
        SmartLiveChatFragment.ChatUIInterface, SmartLiveChatFragment.SmartLiveMainCallback, WatchTypeSheetDialogFragment.OnWatchTypeClick, IActivityInfo,
        ISegmentActivityCallback, ILiveMsgCallback {
    /**
     * Read into mLaunchMode: 0 plays a live broadcast and 1 a replay. When the extra is missing,
     * mLaunchMode stays 0.
     */
    private static final String INTENT_KEY_LAUNCH_MODE = "INTENT_KEY_LAUNCH_MODE";
    /**
     * Holds the VideoLiveBroadcast, with the seat hid already set by startLivePlay; its presence
     * selects the live branch of initDataAndLoadFragment.
     */
    private static final String INTENT_KEY_BROADCAST = "INTENT_KEY_BROADCAST";
    /**
     * Holds the ReplayEntity; it is checked only when the broadcast key is absent.
     */
    private static final String INTENT_KEY_REPLAY = "INTENT_KEY_REPLAY";
    /**
     * beforeStart refuses a start within 600 ms of the last onDestroy or within 1000 ms of the
     * last recorded start. Example: destroyed at t=10000 and started again at t=10400 gives 400 <
     * 600, so the start is refused silently.
     */
    private static final int RELEASE_MILLIS = 600;
    private static final int REENTER_MILLIS = 1000;
    /**
     * Static, so the throttle spans activity instances. It is written in onDestroy after
     * super.onDestroy.
     */
    private static long sDestroyMillis = 0;    //用于控制ui操作的频次
    /**
     * Set in beforeStart only after the permission check passes and before the network check, so
     * an offline refusal still counts as a start.
     */
    private static long sStartMillis = 0;    //用于控制ui操作的频次
    private static final String FRAGMENT_TAG_CHAT = "chat";
    private static final String FRAGMENT_TAG_DISPLAY = "live_display";
    /**
     * Passed to SmartLivePlayerFragment.newInstance for live playback; it stays "" when no
     * broadcast extra is present.
     */
    String seatHid = "";
    int seatBid = 0;
    /**
     * Debug-device state for the member label. It is set by onLiveDebugStart, cleared once
     * onLiveDebugProcess reports at most 1 ms left, and reread from the broadcast by the
     * two-argument refreshChatRoomAccount until tvMembers carries a tag.
     */
    boolean isDebug = false;
    /**
     * Starts true. The danmu button toggles it, and both onClick and initTitleMenu push it to
     * DanmakuManager, whose observable drives addDanmakuConfig.
     */
    private boolean mIsDisplayDanmaku = true;
    /**
     * Either a SmartLivePlayerFragment (mode 0) or a SmartLiveReplayFragment. Many methods
     * dereference it without a null check, so it must be created in initDataAndLoadFragment before
     * initChildPage and initTitleMenu run.
     */
    private BaseSmartPlayerFragment mSmartPlayerFragment;
    private LivePlayerMainContract.Presenter mLivePlayerMainPresenter;
    private Subscription danmakuVisibleSubscription;
    /**
     * Stays null for a replay with history sync, where the history fragment takes the chat tag
     * instead, and also when the intent carries neither a broadcast nor a replay.
     */
    private LivePlayChatFragment mSmartLiveChatFragment;
    /**
     * Created lazily on the first attach and reused afterwards; the same instance is re-added
     * after each removal.
     */
    private SmartLiveBiDanmakuFragment smartLiveDanmakuFragment;
    //重新规划布局的，用于显示播放窗口的部分
    private RelativeLayout rlDisplayPart;
    //层叠
    private FrameLayout flChatLandscapeCos;
    //竖屏
    private FrameLayout flChatPortraitCos;
    /**
     * Shown in portrait and hidden in landscape by resizeChatFragment.
     */
    private LinearLayout llPlayerMidBar;
    private TextView mTvSwitchWatchType;
    private View smartLiveToolsBar;
    private TextView tvLiveTitle;
    private TextView tvMembers;
    /**
     * Both animations are built lazily on first use and then reused.
     */
    private BaseAnimation landscapeChatInputAnim;
    private BaseAnimation toolsBarAnim;

    //以下为segment的tab及相关内容
    private TabLayout tlModel;
    private CustomViewPager vpModel;
    private FrameLayout layoutModel;
    int mLaunchMode = 0;
    /**
     * Tag of the chat tab. Its negative value makes tabListener hide the view pager, so selecting
     * chat uncovers the chat area underneath.
     */
    private int TAB_CHAT_INDEX = -1;
    /**
     * A tab's tag is its view-pager position; a negative tag hides the pager instead of paging.
     */
    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab != null) {
                // Every tab added here gets an Integer tag from constructTab, so the unboxing
                // relies on tabs being built only through that method.
                int position = (Integer) tab.getTag();
                if (position >= 0) {
                    vpModel.setVisibility(View.VISIBLE);
                    vpModel.setCurrentItem(position);
                } else {
                    vpModel.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Ends chat first, then the player fragment, then the presenter and the danmaku subscription,
     * and finally records the destroy time for the launch throttle.
     */
    @Override
    protected void onDestroy() {
        if (mSmartLiveChatFragment != null) {
            mSmartLiveChatFragment.onFinish();
        }
        // detachVideoLiveFragment acts only while the activity is not finishing, so a normal exit
        // skips this step.
        detachVideoLiveFragment();
        if (mLivePlayerMainPresenter != null) {
            mLivePlayerMainPresenter.destroy();
        }

        if (danmakuVisibleSubscription != null) {
            danmakuVisibleSubscription.unsubscribe();
        }

        super.onDestroy();
        AppDebugUtils.logd(getClass().getSimpleName(), "onDestroy");
        sDestroyMillis = System.currentTimeMillis();
    }

    /**
     * Share and watch-type clicks are handed to the player fragment. A danmu click flips
     * mIsDisplayDanmaku, swaps the icon and broadcasts the new state, and the addDanmakuConfig
     * subscriber then attaches or removes the overlay.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.smart_live_tools_bar_back) {
            onBackPressed();
        } else if (vId == R.id.tvSwitchWatchType) {
            if(mSmartPlayerFragment!=null){
                mSmartPlayerFragment.popupSwitchWatchType();
            }
        } else if (vId == R.id.iv_share) {
            if(mSmartPlayerFragment!=null){
                mSmartPlayerFragment.send2Social();
            }
        } else if (vId == R.id.iv_danmu) {
            mIsDisplayDanmaku = !mIsDisplayDanmaku;
            ((ImageView) findViewById(R.id.iv_danmu)).setImageResource(mIsDisplayDanmaku ? R.drawable.ndl_live_danmu_normal : R.drawable.ndl_live_danmu_pressed);
            DanmakuManager.getInstance(getApplicationContext()).notifyDisplayStatusChange(mIsDisplayDanmaku);
        }
    }

    /**
     * Registers this instance in PlayActivityStack, which startLivePlay clears before it launches
     * a new live broadcast.
     */
    @Override
    public boolean initDataUponLoadXML(Bundle savedInstanceState) {
        PlayActivityStack.add(this);
        return super.initDataUponLoadXML(savedInstanceState);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.live_activity_smart_live_play;
    }

    /**
     * The order is display area, chat fragment, danmaku and then the title buttons. Any exception
     * is logged, which skips the remaining steps for this change instead of crashing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppDebugUtils.logd(getClass().getSimpleName(), "onConfigurationChanged = " + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
        super.onConfigurationChanged(newConfig);
        try {
            //横竖屏Fragment切换
            reSizeDisplayPart(newConfig.orientation);
            resizeChatFragment(newConfig.orientation);
            reSizeDanmakuFragment(newConfig.orientation);
            initTitleMenu(newConfig.orientation);
        } catch (Exception e) {
            AppDebugUtils.loges(getClass().getSimpleName(), e);
        }
    }

    /**
     * Order matters here. The presenter must exist before initDataAndLoadFragment calls
     * rbacChatFragment on it, and the player fragment created there is used by initChildPage and
     * initTitleMenu. The title menu starts as portrait, so the watch-type button is hidden at
     * first.
     */
    @Override
    public void initComponent(Bundle savedInstanceState) {
        mTvSwitchWatchType = (TextView) findViewById(R.id.tvSwitchWatchType);
        rlDisplayPart = (RelativeLayout) (findViewById(R.id.rl_display_part));
        smartLiveToolsBar = findViewById(R.id.smart_live_tools_bar);
        flChatLandscapeCos = (FrameLayout) findViewById(R.id.fl_chat_landscape_cos);
        flChatPortraitCos = (FrameLayout) findViewById(R.id.fl_chat_portrait_cos);
        llPlayerMidBar = (LinearLayout) (findViewById(R.id.ll_player_mid_bar));
        tvLiveTitle = (TextView) findViewById(R.id.tv_live_title);
        tvMembers = (TextView) findViewById(R.id.tv_members);

        tlModel = (TabLayout) findViewById(R.id.tl_model);
        vpModel = (CustomViewPager) findViewById(R.id.vp_model);
        vpModel.setScanScroll(false);
        layoutModel = (FrameLayout) findViewById(R.id.layout_model);

        //按下按钮，返回
        findViewById(R.id.smart_live_tools_bar_back).setOnClickListener(this);
        mLivePlayerMainPresenter = new LivePlayerMainPresenter(this);
        initDataAndLoadFragment(savedInstanceState);
        initChildPage();
        initTitleMenu(Configuration.ORIENTATION_PORTRAIT);
        addDanmakuConfig();
        initProducts();
    }

    /**
     * Danmaku state changes are handled on the main thread because they commit fragment
     * transactions. In a replay with history sync, the overlay follows the flag in any
     * orientation. For live, and for a replay without sync, the flag is applied only in landscape,
     * and portrait events are ignored because reSizeDanmakuFragment removes the overlay there.
     * Other launch modes ignore the event.
     */
    private void addDanmakuConfig() {
        danmakuVisibleSubscription = DanmakuManager.getInstance(getApplicationContext())
                .getDisplayStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        AppDebugUtils.logd(getClass().getSimpleName(), "danmaku state = " + aBoolean);
                        if (mLaunchMode == 1) {
                            if (GetOrgConfigDao.OrgConfig.SYNC_REPLAY_HISTROY_MESSAGE == 1) {
                                if (aBoolean) {
                                    attachDanmakuFragment();
                                } else {
                                    detachDanmakuFragment();
                                }
                            } else {
                                if (isFullScreen()) {
                                    if (aBoolean) {
                                        attachDanmakuFragment();
                                    } else {
                                        detachDanmakuFragment();
                                    }
                                }
                            }

                        } else if (mLaunchMode == 0) {
                            if (isFullScreen()) {
                                if (aBoolean) {
                                    attachDanmakuFragment();
                                } else {
                                    detachDanmakuFragment();
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppDebugUtils.loges(SmartLivePlayActivity.class
                                .getSimpleName(), "danmakuVisibleSubscription-->"
                                + (throwable != null ? throwable.getMessage() : ""));
                    }
                });
    }

    /**
     * A result that carries data is forwarded as "event_authorize_callback" with the request code,
     * result code and intent; a result without data is only passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            AppDebugUtils.logd(getClass().getSimpleName(), "requestCode=" + requestCode);
            AppDebugUtils.logd(getClass().getSimpleName(), "resultCode=" + resultCode);
            AppDebugUtils.logd(getClass().getSimpleName(), "data action=" + data.getAction());
            MapScriptable<String, Object> map = new MapScriptable<>();
            map.put("share_request_code", requestCode);
            map.put("share_result_code", resultCode);
            map.put("share_data", data);
            AppFactory.instance().triggerEvent(this, "event_authorize_callback", map);
        }
    }

    /**
     * 检测数据内容并进行Fragment实例化
     */
    private void initDataAndLoadFragment(Bundle savedInstanceState) {
        VideoLiveBroadcast liveBroadcast;
        ReplayEntity replay;
        int jumpType = 0;
        int sid = 0;
        String bannerPath = "";
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey(INTENT_KEY_LAUNCH_MODE)) {
            mLaunchMode = extras.getInt(INTENT_KEY_LAUNCH_MODE);
        }
        if (extras.containsKey(INTENT_KEY_BROADCAST)) {
            liveBroadcast = getIntent().getExtras().getParcelable(INTENT_KEY_BROADCAST);
            // jumpType 1 means a broadcast (or replay) object was actually supplied.
            jumpType = (liveBroadcast == null ? 0 : 1);
            sid = (liveBroadcast == null ? 0 : liveBroadcast.getBid());
            bannerPath = (liveBroadcast == null ? "" : liveBroadcast.getBannerPath());
            // A null broadcast gives seatHid "0", while a missing broadcast key leaves it as "".
            seatHid = (liveBroadcast == null ? "0" : liveBroadcast.getSeat_hid());
            seatBid = (liveBroadcast == null ? 0 : liveBroadcast.getBid());
            attachChatFragment(savedInstanceState, mLaunchMode == 0);
        } else if (extras.containsKey(INTENT_KEY_REPLAY)) {
            replay = getIntent().getExtras().getParcelable(INTENT_KEY_REPLAY);
            jumpType = (replay == null ? 0 : 1);
            sid = (replay == null ? 0 : replay.getReplay_id());
            bannerPath = (replay == null ? "" : replay.getBannerPath());
            // With history sync on, the replay gets the read-only history list plus a danmaku
            // overlay from the start. rbacRcvEnable still has its default of true at this point,
            // so only the chat-room switch can block the attach.
            if (GetOrgConfigDao.OrgConfig.SYNC_REPLAY_HISTROY_MESSAGE == 1) {
                attachChatHistroyFragment(savedInstanceState, sid + "");
                attachDanmakuFragment();
            } else {
                attachChatFragment(savedInstanceState, mLaunchMode == 0);
            }
        }
        // Runs for every branch, after any chat fragment has been attached.
        mLivePlayerMainPresenter.rbacChatFragment(savedInstanceState);
        if (mSmartPlayerFragment == null) {
            if (mLaunchMode == 0) {
                mSmartPlayerFragment = SmartLivePlayerFragment.newInstance(jumpType, sid, bannerPath, seatHid);
            } else {
                mSmartPlayerFragment = SmartLiveReplayFragment.newInstance(sid, bannerPath, "" + sid);
            }
        }
        // The player fragment is replaced under its tag in the player container, allowing state
        // loss so the commit does not fail after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_player_container, mSmartPlayerFragment, FRAGMENT_TAG_DISPLAY)
                .commitAllowingStateLoss();
    }

    /**
     * The tag is either a view-pager position (0 or more) or TAB_CHAT_INDEX for the chat tab.
     */
    private TabLayout.Tab constructTab(TabLayout tabLayout, String text, int tag) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(text);
        tab.setTag(tag);
        return tab;
    }

    /**
     * Builds tabs from the player's inner pages. A chat tab tagged -1 comes first, then one tab
     * per page, but only pages with index 0 or more get a pager fragment. A page's index must
     * therefore equal its position among those fragments. An empty list or an error hides both the
     * tabs and the pager.
     */
    private void initChildPage() {
        if (mSmartPlayerFragment != null) {
            mSmartPlayerFragment.getChildPagerObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<BaseSmartPlayerFragment.InnerPage>>() {
                        @Override
                        public void call(List<BaseSmartPlayerFragment.InnerPage> innerPages) {
                            if (innerPages != null && innerPages.size() > 0) {
                                tlModel.setVisibility(View.VISIBLE);
                                vpModel.setVisibility(View.GONE);
                                TabLayout.Tab tab = constructTab(tlModel, getString(R.string.live_chat), TAB_CHAT_INDEX);
                                tlModel.addTab(tab);
                                ArrayList<BaseFragment> fragments = new ArrayList<>();
                                for (BaseSmartPlayerFragment.InnerPage page : innerPages) {
                                    if (page.getIndex() >= 0) {
                                        fragments.add(page.getFragment());
                                    }
                                    tab = constructTab(tlModel, getString(page.getNameRes()), page.getIndex());
                                    tlModel.addTab(tab);
                                }
                                // The listener is added before the segment tab is selected below,
                                // so that selection also goes through tabListener.
                                tlModel.addOnTabSelectedListener(tabListener);
                                ModelFragmentAdapter modelFragmentAdapter = new ModelFragmentAdapter(getSupportFragmentManager(), fragments);
                                vpModel.setAdapter(modelFragmentAdapter);
                                for (BaseSmartPlayerFragment.InnerPage page : innerPages) {
                                    if (page.getId() == R.id.sl_play_tab_segment) {
                                        // Tab positions are offset by one because the chat tab
                                        // occupies position 0. Example: for pages A (index 0) and
                                        // segment B (index 1), the tabs are chat, A, B; B's tab
                                        // sits at 2 and the pager moves to 1.
                                        tab = tlModel.getTabAt(page.getIndex() + 1);
                                        if (tab != null) {
                                            tab.select();
                                        }
                                        vpModel.setVisibility(View.VISIBLE);
                                        vpModel.setCurrentItem(page.getIndex());
                                    }
                                }
                            } else {
                                tlModel.setVisibility(View.GONE);
                                vpModel.setVisibility(View.GONE);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            tlModel.setVisibility(View.GONE);
                            vpModel.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        AppDebugUtils.logd(getClass().getSimpleName(), "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The new intent is only logged; the extras that started the current playback stay in use.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppDebugUtils.logd(getClass().getSimpleName(), "onNewIntent");
    }

    /**
     * Hides the soft keyboard before finishing, so it does not linger over the previous screen.
     */
    @Override
    public void finish() {
        AppDebugUtils.logd(getClass().getSimpleName(), "finish");
        KeyboardUtils.hideSoftInput(getApplicationContext());
        super.finish();
    }

    @Override
    public String getThisActivityName() {
        return "直播播放界面";
    }

    @Override
    public boolean hasInnerFragment() {
        return true;
    }

    /**
     * Becomes false as soon as finishing has begun.
     */
    @Override
    public boolean canOperateView() {
        return !isFinishing();
    }

    /**
     * Share needs both the global switch and the player's ability. Watch type shows only in
     * landscape. The danmu button needs the player's ability and the replay-history sync flag, and
     * that flag applies in live mode too.
     */
    private void initTitleMenu(int orientation) {
        if (SmartLiveComConfig.issShareEnable() && mSmartPlayerFragment.hasShareAbility()) {
            findViewById(R.id.iv_share).setOnClickListener(this);
            findViewById(R.id.iv_share).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.iv_share).setVisibility(View.GONE);
        }
        if(mSmartPlayerFragment.hasWatchTypeAbility()&& orientation == Configuration.ORIENTATION_LANDSCAPE){
            mTvSwitchWatchType.setOnClickListener(this);
            mTvSwitchWatchType.setVisibility(View.VISIBLE);
        }else{
            mTvSwitchWatchType.setVisibility(View.GONE);
        }
        if (mSmartPlayerFragment.hasDanmuAbility() && GetOrgConfigDao.OrgConfig.SYNC_REPLAY_HISTROY_MESSAGE == 1) {
            findViewById(R.id.iv_danmu).setOnClickListener(this);
            findViewById(R.id.iv_danmu).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.iv_danmu)).setImageResource(mIsDisplayDanmaku ? R.drawable.ndl_live_danmu_normal : R.drawable.ndl_live_danmu_pressed);
            // Re-announcing the current state on every orientation change can reach
            // addDanmakuConfig's subscriber, which repeats the attach or removal already done by
            // reSizeDanmakuFragment.
            DanmakuManager.getInstance(getApplicationContext()).notifyDisplayStatusChange(mIsDisplayDanmaku);
        } else {
            findViewById(R.id.iv_danmu).setVisibility(View.GONE);
        }
    }

    /**
     * Skipped while finishing or when the fragment is already detached; it commits allowing state
     * loss.
     */
    private void detachVideoLiveFragment() {
        if (!isFinishing() && mSmartPlayerFragment != null && !mSmartPlayerFragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().detach(mSmartPlayerFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Both flags default to true until onCreateChatFragment sets them. They choose the chat
     * display mode on rotation and gate the danmaku attach and removal.
     */
    boolean rbacSendEnable = true;
    boolean rbacRcvEnable = true;

    /**
     * No receive right gives EMPTY_MODE; receive without send gives READ_MODE; with both rights
     * the mode is left as it is. History stays visible only for live playback when
     * VIEW_HISTROY_MESSAGE is not 0. Without a chat fragment, only the flags are stored.
     */
    @Override
    public void onCreateChatFragment(Bundle savedInstanceState, boolean sendEnable, boolean rcvEnable) {
        rbacSendEnable = sendEnable;
        rbacRcvEnable = rcvEnable;
        if (mSmartLiveChatFragment != null) {
            if (!rbacRcvEnable) {
                mSmartLiveChatFragment.setShowMode(SmartLiveChatFragment.MODE.EMPTY_MODE);
            } else if (!rbacSendEnable) {
                mSmartLiveChatFragment.setShowMode(SmartLiveChatFragment.MODE.READ_MODE);
            }
            if (mLaunchMode == 0) {
                if (GetOrgConfigDao.OrgConfig.VIEW_HISTROY_MESSAGE == 0) {
                    mSmartLiveChatFragment.setChatHistroyVisibility(View.GONE);
                } else {
                    mSmartLiveChatFragment.setChatHistroyVisibility(View.VISIBLE);
                }
            } else {
                mSmartLiveChatFragment.setChatHistroyVisibility(View.GONE);
            }
        }
    }

    /**
     * After a restore the existing fragment is found by tag; otherwise a new one is created
     * reflectively. An instantiation failure is only printed, and the null check below then
     * throws, as it also does when the activity is finishing. The new fragment receives the whole
     * intent extras and goes in the portrait container.
     */
    private void attachChatFragment(Bundle savedInstanceState, boolean isLive) {
        if (savedInstanceState != null) {
            mSmartLiveChatFragment = (LivePlayChatFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CHAT);
        }
        if (mSmartLiveChatFragment == null) {
            try {
                mSmartLiveChatFragment = LivePlayChatFragment.class.newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (isFinishing() || mSmartLiveChatFragment == null) {
                throw new IllegalArgumentException("Chat Type Error");
            }
            mSmartLiveChatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_chat_portrait_cos, mSmartLiveChatFragment, FRAGMENT_TAG_CHAT).commit();
        }
    }

    /**
     * Used only for a replay with history sync. It shares the chat tag and the portrait container
     * with the live chat fragment.
     */
    private LiveRePlayChatHistroyFragment mLiveRePlayChatHistroyFragment;
    /**
     * Created on the first history page request and reused for later pages.
     */
    ReplayChatHistroyDao mReplayChatHistroyDao;

    private void attachChatHistroyFragment(Bundle savedInstanceState, String replayId) {
        if (savedInstanceState != null) {
            mLiveRePlayChatHistroyFragment = (LiveRePlayChatHistroyFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CHAT);
        }
        if (mLiveRePlayChatHistroyFragment == null) {
            try {
                mLiveRePlayChatHistroyFragment = LiveRePlayChatHistroyFragment.class.newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (isFinishing() || mLiveRePlayChatHistroyFragment == null) {
                throw new IllegalArgumentException("Chat Type Error");
            }
            mLiveRePlayChatHistroyFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_chat_portrait_cos, mLiveRePlayChatHistroyFragment, FRAGMENT_TAG_CHAT).commit();
        }
        // A history list restored under the chat tag gets its source too.
        mLiveRePlayChatHistroyFragment.setReplayChatHistroy(new IReplayChatHistroy() {
            @Override
            public Observable<List<ISDPMessage>> getHistoryMessages(int offset, int limit) {
                if (mReplayChatHistroyDao == null) {
                    mReplayChatHistroyDao = new ReplayChatHistroyDao();
                }

                return mReplayChatHistroyDao.getObservable(replayId, offset, limit).flatMap(new Func1<ReplayMessageEntity, Observable<List<ISDPMessage>>>() {
                    @Override
                    public Observable<List<ISDPMessage>> call(ReplayMessageEntity replayMessageEntity) {
                        List<ISDPMessage> messages = new ArrayList<ISDPMessage>();
                        if (replayMessageEntity != null) {
                            List<ReplayMessageItems> items = replayMessageEntity.getItems();
                            if (items != null) {
                                IMMessage imMessage;
                                HistoryMsg historyMsg;
                                List<IMMessage> imMessages = new ArrayList<>();
                                for (int i = 0; i < items.size(); i++) {
                                    historyMsg = new HistoryMsg();
                                    historyMsg.setSender(replayMessageEntity.getItems().get(i).getUser_id());
                                    historyMsg.setMsgId(replayMessageEntity.getItems().get(i).getConvmsgid());
                                    // msg_time is turned into a string by concatenation, since
                                    // HistoryMsg takes the time as text.
                                    historyMsg.setTime(replayMessageEntity.getItems().get(i).getMsg_time() + "");
                                    historyMsg.setContent(replayMessageEntity.getItems().get(i).getContent());
                                    // Converts one history record into an IMMessage for this
                                    // replay; the whole batch is then converted to ISDPMessage in
                                    // a single MessageTransfer call.
                                    imMessage = IMSDKMessageUtils.translateHistoryMsg(historyMsg, replayId, 3);
                                    imMessages.add(imMessage);
                                }
                                messages.addAll(MessageTransfer.translate(imMessages));
                            }
                        }
                        return Observable.just(messages);
                    }
                });
            }
        });
    }

    /**
     * Does nothing when the chat room is disabled or receiving is not allowed. An instance already
     * added is shown with a plain commit, and a new one is added allowing state loss.
     */
    private void attachDanmakuFragment() {
        if (!SmartLiveComConfig.isSmartLiveChatRoomEnable()) {
            AppDebugUtils.logw(getClass().getSimpleName(), "聊天室未启用，attachDanmakuFragment无效");
            return;
        } else if (!rbacRcvEnable) {
            AppDebugUtils.logw(getClass().getSimpleName(), "rbac未启用，attachDanmakuFragment无效");
            return;
        }
        AppDebugUtils.logd(getClass().getSimpleName(), "attachDanmakuFragment:start");
        if (smartLiveDanmakuFragment == null) {
            smartLiveDanmakuFragment = SmartLiveBiDanmakuFragment.newInstance("", "");
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!isFinishing()) {
            if (smartLiveDanmakuFragment.isAdded()) {
                fragmentManager.beginTransaction().show(smartLiveDanmakuFragment).commit();
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fl_danmaku_container, smartLiveDanmakuFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            AppDebugUtils.logd(getClass().getSimpleName(), "attachDanmakuFragment fail");
        }
    }

    /**
     * Uses the same gates as attachDanmakuFragment. The fragment is removed rather than hidden, so
     * the next attach finds it not added and adds it again. Any exception is logged.
     */
    private void detachDanmakuFragment() {
        if (!SmartLiveComConfig.isSmartLiveChatRoomEnable()) {
            AppDebugUtils.logw(getClass().getSimpleName(), "聊天室未启用，attachDanmakuFragment无效");
            return;
        } else if (!rbacRcvEnable) {
            AppDebugUtils.logw(getClass().getSimpleName(), "rbac未启用，attachDanmakuFragment无效");
            return;
        } else {
            AppDebugUtils.logd(getClass().getSimpleName(), "detachDanmakuFragment:start");
            try {
                if (!isFinishing() && smartLiveDanmakuFragment != null && !smartLiveDanmakuFragment.isDetached()) {
                    AppDebugUtils.logd(getClass().getSimpleName(), "detachDanmakuFragment:remove");
                    getSupportFragmentManager().beginTransaction().remove(smartLiveDanmakuFragment).commitAllowingStateLoss();
                }
            } catch (Exception e) {
                AppDebugUtils.loges(getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * On error only a toast with a non-empty message appears, and the title and room id are left
     * unchanged. Otherwise the title is set (tapping it starts a one-pass marquee) and the chat
     * room id becomes gid as text.
     */
    public void notifyChatRoomMsg(String name, int gid, BaseException exception) {
        if (exception != null) {
            String errorMsg = exception.getMessage();
            if (errorMsg != null && errorMsg.length() > 0) {
                RemindUtils.instance.showMessage(getApplication(), errorMsg);
            }
        } else {
            if (!TextUtils.isEmpty(name)) {
                tvLiveTitle.setText(name);
                tvLiveTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvLiveTitle.setFocusable(true);
                        tvLiveTitle.setFocusableInTouchMode(true);
                        tvLiveTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        tvLiveTitle.setMarqueeRepeatLimit(1);
                        tvLiveTitle.setSingleLine(true);
                        tvLiveTitle.setSelected(true);
                    }
                });
            } else {
                tvLiveTitle.setText("");
            }
            if (mSmartLiveChatFragment != null) {
                mSmartLiveChatFragment.setChatRoomId(String.valueOf(gid));
            }
        }
    }

    /**
     * Asks the presenter for the member count once right away and then starts polling it for the
     * same bid.
     */
    public void notifyChatRoomMember(String bid, boolean isDebug) {
        AppDebugUtils.logd(getClass().getSimpleName(), "notifyChatRoomMember bid = " + bid);
        mLivePlayerMainPresenter.requestRoomMemAccount(bid, isDebug);
        mLivePlayerMainPresenter.startRoomMemAccountPolling(bid);
    }

    @Override
    public void onNewPlayObjectLoad(VideoLiveBroadcast videoLiveBroadcast) {
        mSmartPlayerFragment.reload(videoLiveBroadcast);
    }

    /**
     * Formats the member label. LIVE_LIMIT -1 shows the count alone. Otherwise a broadcast watch
     * limit of -1 or 0 shows "unlimited". A debug device uses DEBUG_WATCH_LIMIT, where -1 also
     * means unlimited. Anything else shows count/limit. Example: count "12", limit 50, not
     * debugging gives "12/50" plus the members text. An empty count hides the label.
     */
    @Override
    public void refreshChatRoomAccount(String count, boolean isDebugStatus, BaseException exception) {
        if (exception != null) {
            AppDebugUtils.logd(getClass().getSimpleName(), "获取聊天室人数失败!!!");
        } else {
            AppDebugUtils.logd(getClass().getSimpleName(), "当前聊天室人数为" + count);
            try {
                String memberCount = "";
                if (!TextUtils.isEmpty(count)) {
                    if (GetOrgConfigDao.OrgConfig.LIVE_LIMIT == -1) {
                        memberCount = count + (getResources().getString(R.string.live_watch_members));
                    } else {
                        VideoLiveBroadcast videoLiveBroadcast = mSmartPlayerFragment.getVideoLiveBroadcast();
                        // A watch limit of -1 or 0 shows "count members/unlimited". Without a
                        // broadcast yet, the branches below show the count alone.
                        if (videoLiveBroadcast != null && (videoLiveBroadcast.getWatch_limit() == -1 || videoLiveBroadcast.getWatch_limit() == 0)) {
                            memberCount = count + (getResources().getString(R.string.live_watch_members)) + "/" + getResources().getString(R.string.live_watch_unlimit);
                        } else {
                            if (isDebugStatus) {
                                //调试设备
                                if (GetOrgConfigDao.OrgConfig.DEBUG_WATCH_LIMIT == -1) {
                                    memberCount = count + (getResources().getString(R.string.live_watch_members)) + "/" + getResources().getString(R.string.live_watch_unlimit);
                                } else {
                                    memberCount = count + "/" + GetOrgConfigDao.OrgConfig.DEBUG_WATCH_LIMIT + getResources().getString(R.string.live_watch_members);
                                }
                            } else {
                                if (videoLiveBroadcast == null) {
                                    memberCount = count + (getResources().getString(R.string.live_watch_members));
                                } else
                                    memberCount = count + "/" + videoLiveBroadcast.getWatch_limit() + getResources().getString(R.string.live_watch_members);
                            }
                        }
                    }
                    tvMembers.setVisibility(View.VISIBLE);
                    tvMembers.setText(memberCount);
                } else {
                    tvMembers.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                AppDebugUtils.loges(getClass().getSimpleName(), e);
            }
        }
        // SHOW_NUM 2 hides the label after every refresh, including failed ones.
        if (GetOrgConfigDao.OrgConfig.SHOW_NUM == 2) {
            tvMembers.setVisibility(View.GONE);
        }
    }

    /**
     * Same format as the three-argument version, except the debug state is read from the broadcast
     * until onLiveDebugStart has tagged tvMembers, and from isDebug afterwards. Exceptions are
     * logged and leave the label unchanged.
     */
    @Override
    public void refreshChatRoomAccount(String count, BaseException exception) {
        if (exception != null) {
            AppDebugUtils.logd(getClass().getSimpleName(), "获取聊天室人数失败!!!");
        } else {
            AppDebugUtils.logd(getClass().getSimpleName(), "当前聊天室人数为" + count);
            try {
                String memberCount = "";
                if (!TextUtils.isEmpty(count)) {
                    if (GetOrgConfigDao.OrgConfig.LIVE_LIMIT == -1) {
                        memberCount = count + (getResources().getString(R.string.live_watch_members));
                    } else {
                        VideoLiveBroadcast videoLiveBroadcast = mSmartPlayerFragment.getVideoLiveBroadcast();
                        if (videoLiveBroadcast.getWatch_limit() == -1 || videoLiveBroadcast.getWatch_limit() == 0) {
                            memberCount = count + (getResources().getString(R.string.live_watch_members)) + "/" + getResources().getString(R.string.live_watch_unlimit);
                        } else {
                            if (tvMembers.getTag() == null) {
                                isDebug = videoLiveBroadcast.isDebuging();
                            }
                            if (isDebug) {
                                //调试设备
                                if (GetOrgConfigDao.OrgConfig.DEBUG_WATCH_LIMIT == -1) {
                                    memberCount = count + (getResources().getString(R.string.live_watch_members)) + "/" + getResources().getString(R.string.live_watch_unlimit);
                                } else {
                                    memberCount = count + "/" + GetOrgConfigDao.OrgConfig.DEBUG_WATCH_LIMIT + getResources().getString(R.string.live_watch_members);
                                }
                            } else {
                                if (videoLiveBroadcast == null) {
                                    memberCount = count + (getResources().getString(R.string.live_watch_members));
                                } else if (videoLiveBroadcast.getWatch_limit() == -1) {
                                    memberCount = count + (getResources().getString(R.string.live_watch_members)) + "/" + getResources().getString(R.string.live_watch_unlimit);
                                } else
                                    memberCount = count + "/" + videoLiveBroadcast.getWatch_limit() + getResources().getString(R.string.live_watch_members);
                            }
                        }
                    }
                    tvMembers.setVisibility(View.VISIBLE);
                    tvMembers.setText(memberCount);
                } else {
                    tvMembers.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                AppDebugUtils.loges(getClass().getSimpleName(), e);
            }
        }
        if (GetOrgConfigDao.OrgConfig.SHOW_NUM == 2) {
            tvMembers.setVisibility(View.GONE);
        }
    }

    /**
     * Goes through onBackPressed, so in landscape this rotates to portrait, and an open chat panel
     * can consume it.
     */
    @Override
    public void forceExit() {
        onBackPressed();
    }

    /**
     * Empty text is ignored. Non-empty text also requests visibility, which setWatchTypeVisibility
     * turns into INVISIBLE outside landscape.
     */
    public void setWatchTypeText(String string){
        if(mTvSwitchWatchType != null && !TextUtils.isEmpty(string)){
            setWatchTypeVisibility(View.VISIBLE);
            mTvSwitchWatchType.setText(TextUtils.isEmpty(string) ? "---" : string);
        }
    }

    /**
     * In portrait the argument is overridden and the button becomes INVISIBLE.
     */
    public void setWatchTypeVisibility(int visibility){
        if(mTvSwitchWatchType != null){
            if(isFullScreen()){
                mTvSwitchWatchType.setVisibility(visibility);
            }else{
                mTvSwitchWatchType.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onChatError() {
        finish();
    }

    /**
     * Own messages become danmaku only in landscape while the overlay exists; true marks the
     * message as sent by this user.
     */
    @Override
    public void onMessageSend(ISDPMessage message) {
        if (isFullScreen() && smartLiveDanmakuFragment != null && !smartLiveDanmakuFragment.isDetached()) {
            smartLiveDanmakuFragment.addDanmaku(message, true);
        }
    }

    /**
     * Messages that LiveCustomMsgRuler parses as custom are kept off the danmaku. Every received
     * message, custom or not, is still passed to the player fragment.
     */
    @Override
    public void onMessageReceived(ISDPMessage message) {
        if (isFullScreen() && smartLiveDanmakuFragment != null && !smartLiveDanmakuFragment.isDetached()) {
            BaseLiveCustomMessage customMessage = LiveCustomMsgRuler.parse(message.getRawMessage());
            if (customMessage == null) {
                smartLiveDanmakuFragment.addDanmaku(message, false);
            }
        }
        if (mSmartPlayerFragment != null && !mSmartPlayerFragment.isDetached()) {
            mSmartPlayerFragment.remindCustomMessage(message);
        }
    }

    @Override
    public void onLoginSuccess() {
        if (mLivePlayerMainPresenter != null) {
        }
    }

    /**
     * The chat fragment sees every touch first, and a consumed touch never reaches the views. On
     * an exception the method returns whatever was computed so far, normally false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        try {
            if (mSmartLiveChatFragment != null) {
                consumed = mSmartLiveChatFragment.dispatchTouchEvent(ev);
            }
            if (consumed) {
                return true;
            }
            consumed = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            AppDebugUtils.loges(getClass().getSimpleName(), "dispatchTouchEvent", e);
            e.printStackTrace();
        }
        return consumed;
    }


    /**
     * Back first goes to the chat fragment, then turns landscape back to portrait, and only then
     * leaves the screen. An exception falls through to the normal back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mSmartLiveChatFragment != null) {
                if (mSmartLiveChatFragment.onBackPressed()) {
                    return;
                }
            }
            if (isFullScreen()) {
                orientation();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Toggles the requested orientation based on isFullScreen.
     */
    public void orientation() {
        if (isFullScreen()) {//横屏
            AppDebugUtils.logd(getClass().getSimpleName(), "reSizeDisplayPart in Configuration.SCREEN_ORIENTATION_PORTRAIT");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            AppDebugUtils.logd(getClass().getSimpleName(), "reSizeDisplayPart in Configuration.SCREEN_ORIENTATION_LANDSCAPE");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void changeOrientation(boolean isLandscape) {
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Compares the requested orientation, so sensor or unspecified orientations count as not full
     * screen. Right after changeOrientation(true) it is already true, before the configuration
     * change arrives.
     */
    public boolean isFullScreen() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Landscape fills the screen. Portrait uses full width and the smart_live_player_height
     * dimension. A missing view or layout params only logs.
     */
    private void reSizeDisplayPart(int orientation) {
        if (rlDisplayPart == null) {
            AppDebugUtils.loges(getClass().getSimpleName(), "rlDisplayPart == null");
            return;
        }
        ViewGroup.LayoutParams displayPartParms = rlDisplayPart.getLayoutParams();
        if (displayPartParms == null) {
            AppDebugUtils.loges(getClass().getSimpleName(), "displayPartParms == null");
            return;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            AppDebugUtils.logd(getClass().getSimpleName(), "reSizeDisplayPart = Configuration.ORIENTATION_LANDSCAPE");
            displayPartParms.height = ViewGroup.LayoutParams.MATCH_PARENT;
            displayPartParms.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rlDisplayPart.setLayoutParams(displayPartParms);
        } else {
            AppDebugUtils.logd(getClass().getSimpleName(), "reSizeDisplayPart = Configuration.ORIENTATION_PORTRAIT");
            displayPartParms.width = ViewGroup.LayoutParams.MATCH_PARENT;
            displayPartParms.height = (int) getResources().getDimension(R.dimen.smart_live_player_height);
            rlDisplayPart.setLayoutParams(displayPartParms);
        }
    }

    /**
     * With the chat room disabled nothing changes, not even the bars. Otherwise the chat fragment
     * is removed and the removal executed immediately, so it can be placed into another container.
     * It is then placed in a container and mode matching the rbac flags.
     */
    private void resizeChatFragment(int orientation) {
        if (!SmartLiveComConfig.isSmartLiveChatRoomEnable()) {
            AppDebugUtils.logw(getClass().getSimpleName(), "聊天室未启用，聊天室横竖屏无效");
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            llPlayerMidBar.setVisibility(View.GONE);
            smartLiveToolsBar.setVisibility(View.VISIBLE);

            if (flChatPortraitCos.getVisibility() == View.VISIBLE) {
                flChatPortraitCos.setVisibility(View.GONE);
            }
            if (mSmartLiveChatFragment != null) {
                fm.beginTransaction().remove(mSmartLiveChatFragment).commit();
                // Without executing pending transactions, the following replace would see the
                // fragment still added.
                fm.executePendingTransactions();
                // In landscape, receive-only chat goes in EMPTY_MODE to the portrait container,
                // which is hidden. Any send right gives INPUT_MODE in the landscape container.
                // With neither right, the fragment stays removed.
                if (rbacRcvEnable || rbacSendEnable) {
                    if (rbacRcvEnable && !rbacSendEnable) {
                        mSmartLiveChatFragment.setShowMode(SmartLiveChatFragment.MODE.EMPTY_MODE);
                        fm.beginTransaction().replace(R.id.fl_chat_portrait_cos, mSmartLiveChatFragment, FRAGMENT_TAG_CHAT).commit();
                    } else {
                        mSmartLiveChatFragment.setShowMode(SmartLiveChatFragment.MODE.INPUT_MODE);
                        fm.beginTransaction().replace(R.id.fl_chat_landscape_cos, mSmartLiveChatFragment, FRAGMENT_TAG_CHAT).commit();
                    }
                }
            }
        } else {
            //竖屏
            llPlayerMidBar.setVisibility(View.VISIBLE);
            if (flChatLandscapeCos.getVisibility() == View.VISIBLE) {
                flChatLandscapeCos.setVisibility(View.GONE);
            }
            if (flChatPortraitCos.getVisibility() != View.VISIBLE) {
                flChatPortraitCos.setVisibility(View.VISIBLE);
            }
            if (mSmartLiveChatFragment != null) {
                fm.beginTransaction().remove(mSmartLiveChatFragment).commit();
                fm.executePendingTransactions();
                // Portrait picks EMPTY_MODE without receive, READ_MODE without send, and otherwise
                // FULL_MODE, always in the portrait container.
                if (!rbacRcvEnable) {
                    mSmartLiveChatFragment.setShowMode(SmartLiveChatFragment.MODE.EMPTY_MODE);
                    fm.beginTransaction().replace(R.id.fl_chat_portrait_cos, mSmartLiveChatFragment, FRAGMENT_TAG_CHAT).commit();
                } else if (!rbacSendEnable) {
                    mSmartLiveChatFragment.setShowMode(SmartLiveChatFragment.MODE.READ_MODE);
                    fm.beginTransaction().replace(R.id.fl_chat_portrait_cos, mSmartLiveChatFragment, FRAGMENT_TAG_CHAT).commit();
                } else {
                    mSmartLiveChatFragment.setShowMode(SmartLiveChatFragment.MODE.FULL_MODE);
                    fm.beginTransaction().replace(R.id.fl_chat_portrait_cos, mSmartLiveChatFragment, FRAGMENT_TAG_CHAT).commit();
                }
            }
        }

        // Shows the landscape chat input via setLandscapeChatFragmentPushAnimation, which does
        // nothing unless the requested orientation is landscape.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeChatFragmentPushAnimation(true);
        }
    }

    /**
     * A replay with history sync is skipped because its overlay was attached at start and follows
     * the danmu toggle. Live playback, and a replay without sync, attach in landscape and remove
     * in portrait. Other launch modes are ignored.
     */
    private void reSizeDanmakuFragment(int orientation) {
        if (mLaunchMode == 1) {
            if (GetOrgConfigDao.OrgConfig.SYNC_REPLAY_HISTROY_MESSAGE == 1) {

            } else {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    attachDanmakuFragment();
                } else {
                    detachDanmakuFragment();
                }
            }
        } else if (mLaunchMode == 0) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                attachDanmakuFragment();
            } else {
                detachDanmakuFragment();
            }
        }

    }

    public boolean getToolsBarVisibility() {
        return smartLiveToolsBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Skipped while the keyboard is up. The pull animation asks breakWhenHide, which is answered
     * with the current keyboard state.
     */
    public void setToolsBarPushAnimation(boolean bShow) {
        if (smartLiveToolsBar == null) {
            return;
        }
        if (isKeyboardShown()) {
            return;
        }
        if (toolsBarAnim == null) {
            toolsBarAnim = new TopPullAnimation(smartLiveToolsBar, new BaseAnimation.IAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAutoHideFinish() {
                }

                @Override
                public boolean breakWhenHide() {
                    return isKeyboardShown();
                }
            });
        }
        if (bShow) {
            toolsBarAnim.show();
        } else {
            toolsBarAnim.hide();
        }
    }

    /**
     * Acts only in requested landscape. If the keyboard is up, it is hidden instead and no
     * animation runs. When an animation ends, the keyboard is hidden again.
     */
    public void setLandscapeChatFragmentPushAnimation(boolean bShow) {
        if (flChatLandscapeCos == null || !isFullScreen()) {
            return;
        }
        if (isKeyboardShown()) {
            //如果键盘展示，应该毫不犹豫地隐藏
            KeyboardUtils.hideSoftInput(getApplicationContext());
            return;
        }
        if (landscapeChatInputAnim == null) {
            landscapeChatInputAnim = new BottomPushAnimation(flChatLandscapeCos, new BaseAnimation.IAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    KeyboardUtils.hideSoftInput(SmartLivePlayActivity.this);
                }

                @Override
                public void onAutoHideFinish() {

                }

                @Override
                public boolean breakWhenHide() {
                    return isKeyboardShown();
                }
            });
        }
        if (bShow) {
            landscapeChatInputAnim.show();
        } else {
            landscapeChatInputAnim.hide();
        }
    }

    /**
     * Measured from the main root view of the layout.
     */
    public boolean isKeyboardShown() {
        return KeyboardUtils.isKeyboardShown(findViewById(R.id.ll_smart_live_main_root));
    }

    /**
     * Shows the chosen type's name, when there is one, and always asks the player fragment to
     * switch to that rate.
     */
    @Override
    public void onSwitchWatchType(CharSequence typeName, int watchType) {
        if(!TextUtils.isEmpty(typeName)){
            RemindUtils.instance.showMessage(getApplicationContext(),typeName.toString());
        }
        mSmartPlayerFragment.switchVideoRate(watchType);
    }

    /**
     * Checks in order: the throttle, then READ_PHONE_STATE on Android M and later, then
     * connectivity. A missing permission returns false before the start time is recorded. Offline
     * records the time and returns false. A mobile network shows a warning but still returns true.
     */
    private static boolean beforeStart(Context ctx) {
        //限制启动频次，并检查权限与网络
        boolean allowed = false;
        // Example: a last start at t=5000 and a new attempt at t=5800 gives 800 < 1000, so the
        // start is refused with no toast.
        if (System.currentTimeMillis() - sDestroyMillis < RELEASE_MILLIS ||
                System.currentTimeMillis() - sStartMillis < REENTER_MILLIS) {
            allowed = false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    RemindUtils.instance.showMessage(ctx, R.string.ndl_require_read_phone_state);
                    return allowed;
                }
            }
            sStartMillis = System.currentTimeMillis();
            NetworkChecker networkChecker = new NetworkChecker(ctx);
            if (!networkChecker.isOnline(ctx.getApplicationContext())) {
                RemindUtils.instance.showMessage(ctx, R.string.live_remind_net_is_off_line);
                allowed = false;
            } else {
                if (!networkChecker.isWifi(ctx.getApplicationContext())) {
                    RemindUtils.instance.showMessage(ctx, R.string.live_remind_net_is_mobile);
                }
                allowed = true;
            }
        }
        return allowed;
    }

    /**
     * Wraps the id in a new ReplayEntity carrying only replay_id.
     */
    public static void startLiveReplay(Context ctx, int rid) {
        ReplayEntity data = new ReplayEntity();
        data.setReplay_id(rid);
        startLiveReplay(ctx, data);
    }

    public static void startLiveReplay(final Context ctx, final ReplayEntity obj) {
        // Each RBAC result also reloads the flags. True lets the replay start after beforeStart;
        // false, or an error, shows the no-permission toast.
        RbacFactory.Instance.check("close_watch_replay").doOnNext(allowed -> RbacFactory.Instance.loadFlags()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                RbacFactory.Instance.log("close_watch_replay:" + aBoolean);
                if (aBoolean) {
                    if (beforeStart(ctx)) {
                        Intent intent = new Intent(ctx, SmartLivePlayActivity.class);
                        intent.putExtra(INTENT_KEY_LAUNCH_MODE, 1);
                        if (obj != null) {
                            intent.putExtra(INTENT_KEY_REPLAY, obj);
                        }
                        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                        // context that is not an Activity.
                        if (!(ctx instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        ctx.startActivity(intent);
                    }
                } else {
                    RemindUtils.instance.showMessage(ctx, R.string.live_no_permission);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                RbacFactory.Instance.log("close_watch_replay:" + (throwable != null ? throwable.getMessage() : ""));
                RemindUtils.instance.showMessage(ctx, R.string.live_no_permission);
            }
        });
    }

    public static void startLivePlay(Context ctx, int bid) {
        rbacStartLivePlay(ctx, bid);
    }

    /**
     * A negative bid shows the load-failure toast; 0 and above are wrapped in a new broadcast.
     */
    public static void rbacStartLivePlay(Context ctx, int bid) {
        if (bid < 0) {
            RemindUtils.instance.showMessage(ctx, R.string.live_remind_load_fail_load_fail);
        } else {
            VideoLiveBroadcast broadcast = new VideoLiveBroadcast();
            broadcast.setBid(bid);
            startLivePlay(ctx, broadcast);
        }
    }

    /**
     * A null broadcast does nothing. RBAC denial maps to a null seat response, which shows the
     * no-permission toast. A failed beforeStart maps to an empty response, and only beforeStart's
     * own toast appears. Otherwise a seat is requested for the bid, and the activity starts only
     * when the response carries a non-empty hid.
     */
    public static void startLivePlay(final Context ctx, final VideoLiveBroadcast obj) {
        if (obj != null) {
            RbacFactory.Instance.check("close_watch_live").doOnNext(allowed -> RbacFactory.Instance.loadFlags())
                    .flatMap(new Func1<Boolean, Observable<LiveSeatResp>>() {
                        @Override
                        public Observable<LiveSeatResp> call(Boolean aBoolean) {
                            RbacFactory.Instance.log("close_watch_live = " + aBoolean);
                            if (!aBoolean) {
                                // Observable.just(null) is used so that denial reaches the
                                // subscriber's null branch instead of the error handler.
                                return Observable.just(null);
                            } else if (!beforeStart(ctx)) {
                                return Observable.just(new LiveSeatResp());
                            } else {
                                return new LiveSeatInDao().getObservable(String.valueOf(obj.getBid()));
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LiveSeatResp>() {
                @Override
                public void call(LiveSeatResp liveSeatResp) {
                    if (liveSeatResp == null) {
                        RemindUtils.instance.showMessage(ctx, R.string.live_no_permission);
                    } else if (!TextUtils.isEmpty(liveSeatResp.getHid())) {
                            PlayActivityStack.clear();
                            // The hid travels inside the broadcast extra and is read back as
                            // seatHid in initDataAndLoadFragment.
                            obj.setSeat_hid(liveSeatResp.getHid());
                            Intent intent = new Intent(ctx, SmartLivePlayActivity.class);
                            intent.putExtra(INTENT_KEY_LAUNCH_MODE, 0);
                            if (obj != null) {
                                intent.putExtra(INTENT_KEY_BROADCAST, obj);
                            }
                            if (!(ctx instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            ctx.startActivity(intent);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Known DaoException codes map to specific toasts, and other codes show the
                    // server message. A DaoException without extra info shows nothing. Any other
                    // throwable shows its own message.
                    if (throwable instanceof DaoException) {
                        DaoException daoException = (DaoException) throwable;
                        if (daoException.getExtraErrorInfo() != null) {
                            if ("IMP/WATCH_LIMIT".equals(daoException.getExtraErrorInfo().getCode())) {
                                RemindUtils.instance.showMessage(ctx, R.string.live_error_tip_watch_limit);
                            } else if ("IMP/HAS_END".equals(daoException.getExtraErrorInfo().getCode())) {
                                RemindUtils.instance.showMessage(ctx, R.string.live_error_tip_has_end);
                            } else if ("IMP/HAS_NO_BORADCAST".equals(daoException.getExtraErrorInfo().getCode())) {
                                RemindUtils.instance.showMessage(ctx, R.string.live_error_tip_no_boradcast);
                            } else if ("IMP/HAS_NO_ROLE".equals(daoException.getExtraErrorInfo().getCode())) {
                                RemindUtils.instance.showMessage(ctx, R.string.live_error_tip_no_role);
                            } else {
                                RemindUtils.instance.showMessage(ctx, daoException.getExtraErrorInfo().getMessage());
                            }
                        }
                    } else {
                        RemindUtils.instance.showMessage(ctx, throwable.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Returns the requested orientation, consistent with isFullScreen, not the current
     * configuration.
     */
    @Override
    public int getScreenOrientation() {
        return getRequestedOrientation();
    }

    /**
     * The player fragment switches to the clicked item; the title changes only when a non-empty
     * title is given.
     */
    @Override
    public void onDisplayInnerItemClick(Object item, String titleString) {
        mSmartPlayerFragment.changeDisplayData(item);
        if (!TextUtils.isEmpty(titleString)) {
            tvLiveTitle.setText(titleString);
        }
    }

    /**
     * Only non-empty data rebuilds the tab pages through initChildPage.
     */
    @Override
    public void notifyDataIsEmpty(boolean isEmpty) {
        if (!isEmpty) {
            initChildPage();
        }
    }

    @Override
    public LivePlayMsg getLivePlayMsg() {
        return mSmartPlayerFragment.getLivePlayMsg();
    }

    @Override
    public void liveLoadComplete(LivePlayMsg livePlayMsg) {
        // Reward extras are enabled only when the loaded message names a reward type and a chat is
        // attached (a replay with history sync has the history list instead).
        if (!TextUtils.isEmpty(livePlayMsg.getRewardType()) && mSmartLiveChatFragment != null) {
            mSmartLiveChatFragment.enableExtra(mSmartPlayerFragment.hasRewardAbility());
        }
    }

    /**
     * The tag marks tvMembers so the two-argument refreshChatRoomAccount stops reading the debug
     * flag from the broadcast.
     */
    @Override
    public void onLiveDebugStart() {
        tvMembers.setTag(true);
        isDebug = true;
    }

    /**
     * Only ends debugging; a remaining time above 1 ms leaves isDebug unchanged.
     */
    @Override
    public void onLiveDebugProcess(long remainMillis) {
        if (remainMillis <= 1) {
            isDebug = false;
        }
    }

    /**
     * Works only with replay-history sync on and the overlay present. A message is marked as the
     * user's own when its sender equals the current user id as a decimal string.
     */
    public void addDanmaku(ISDPMessage message) {
        if (GetOrgConfigDao.OrgConfig.SYNC_REPLAY_HISTROY_MESSAGE == 1) {
            if (smartLiveDanmakuFragment != null && !smartLiveDanmakuFragment.isDetached()) {
                if (message.getSender().equals("" + UCManager.getInstance().getCurrentUserId())) {
                    smartLiveDanmakuFragment.addDanmaku(message, true);
                } else {
                    smartLiveDanmakuFragment.addDanmaku(message, false);
                }
            }
        }

    }

    private void initProducts() {
        ProductDao productDao = new ProductDao();
        Observable<List<Product>> productObservable = productDao.get();
        productObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<List<Product>>() {
            @Override
            public void call(List<Product> products) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
}
