/*
 * Hosts the live-video player view and serves as the View side of LivePlayerContract. onCreate
 * reads the broadcast id, jump style, banner path and seat id from the arguments. onViewCreated
 * builds a LivePlayerPresenter from them and starts it, and the resume, pause and destroy
 * lifecycle calls are forwarded to that presenter. The presenter calls back into methods such as
 * remindUser, notifySwitchVideoRate, initWatchType and the debug callbacks, which update the
 * remind layout, banner and host activity; many of these act only when the host is a
 * SmartLivePlayActivity or an ILiveMsgCallback. getChildPagerObservable separately queries the
 * broadcast on the IO scheduler to build the anchor and recommend tabs.
 */
package com.nd.sdp.live.impl.play.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mars.smartbaseutils.utils.RemindUtils;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.live.core.base.BaseException;
import com.nd.sdp.live.core.base.dao.ProductDao;
import com.nd.sdp.live.core.base.dao.Retry;
import com.nd.sdp.live.core.base.model.SmartLiveSDPManager;
import com.nd.sdp.live.core.base.utils.AppDebugUtils;
import com.nd.sdp.live.core.config.dao.GetOrgConfigDao;
import com.nd.sdp.live.core.list.bean.Product;
import com.nd.sdp.live.core.play.dao.VideoLiveBroadcastQueryDao;
import com.nd.sdp.live.core.play.entity.LivePlayMsg;
import com.nd.sdp.live.core.play.entity.VideoLiveBroadcast;
import com.nd.sdp.live.core.play.presenter.LivePlayerContract;
import com.nd.sdp.live.core.play.presenter.imp.LivePlayerPresenter;
import com.nd.sdp.live.core.rbac.RbacFactory;
import com.nd.sdp.live.impl.list.fragment.SmartAnchorFragment;
import com.nd.sdp.live.impl.list.fragment.SmartRecommendListFragment;
import com.nd.sdp.live.impl.play.SmartLivePlayActivity;
import com.nd.sdp.live.impl.play.infs.ILiveMsgCallback;
import com.nd.sdp.live.impl.play.widget.UserRemindLayout;
import com.nd.sdp.live.impl.play.widget.watchtype.NetworkRemindToast;
import com.nd.sdp.live.impl.play.widget.watchtype.WatchTypeSheetDialogFragment;
import com.nd.sdp.liveplay.common.network.constants.ConnectivityStatus;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 整个视频播放界面
 */
public class SmartLivePlayerFragment extends BaseSmartPlayerFragment implements LivePlayerContract.View, View.OnClickListener {

    /**
     * Bundle keys for the fragment arguments; newInstance writes the bid, jump style, banner path
     * and seat keys, and onCreate reads them back.
     */
    public static final String BUNDLE_KEY_BID = "BUNDLE_KEY_BID";
    public static final String BUNDLE_KEY_BANNER_PATH = "BUNDLE_KEY_BANNER_PATH";
    public static final String BUNDLE_KEY_JUMP_STYLE = "BUNDLE_KEY_JUMP_STYLE";
    public static final String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";
    public static final String BUNDLE_KEY_SEAT_HID = "BUNDLE_KEY_SEAT_HID";

    /**
     * Null until onViewCreated runs, so methods that use it need that step done first; doReload is
     * the only one that checks for null.
     */
    private LivePlayerContract.Presenter mLivePlayPresenter;
    private int mJumpStyle;

    /**
     * 播放器容器
     */
    private FrameLayout flPlayerContainer;

    /**
     * Broadcast id from the arguments; it goes to the presenter, to the remind layout as a string,
     * and to the recommend tab.
     */
    private int bid;
    private String mBannerPath;

    private UserRemindLayout userRemindLayout;
    /**
     * Set by callMainForceExit and closed by dismissMainForceExit, which onDestroyView calls.
     */
    private MaterialDialog forceExitDialog;
    /**
     * Last watch-type sheet shown, kept so the next popupSwitchWatchType can dismiss it before
     * showing a new one.
     */
    private AppCompatDialogFragment bottomSheetDialogFragment;
    private ImageView ivLiveBanner, ivExpands;

    /**
     * Created lazily by getNetworkRemindToast with the context of its first call.
     */
    private NetworkRemindToast networkRemindToast;
    /**
     *    调试状态提示
     */
    private TextView tvDebugState;

    /**
     * Seat id from the arguments, passed only to the presenter.
     */
    private String seatHid;


    public SmartLivePlayerFragment() {
    }

    @Override
    public LivePlayMsg getLivePlayMsg() {
        return mLivePlayPresenter.getLivePlayMsg();
    }

    @Override
    public VideoLiveBroadcast getVideoLiveBroadcast() {
        return mLivePlayPresenter.getBroadcast();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.live_fragment_smart_live_player;
    }

    /**
     * 得到播放器的实例。
     *
     * @param jumpStyle 跳转类型
     * @param bid       直播ID
     * @return Instance of SmartLivePlayerFragment
     */

    public static BaseSmartPlayerFragment newInstance(@NonNull int jumpStyle, @NonNull int bid, String bannerPath, String seatHid) {
        // Values travel in the arguments bundle rather than fields, so they survive when the
        // framework recreates the fragment and onCreate reads them back.
        SmartLivePlayerFragment livePlayerFragment = new SmartLivePlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_BID, bid);
        bundle.putInt(BUNDLE_KEY_JUMP_STYLE, jumpStyle);
        bundle.putString(BUNDLE_KEY_BANNER_PATH, bannerPath);
        bundle.putString(BUNDLE_KEY_SEAT_HID, seatHid);
        livePlayerFragment.setArguments(bundle);
        return livePlayerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppDebugUtils.logd(getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);
        // Without arguments, bid and mJumpStyle stay 0, and the banner path and seatHid stay
        // null.
        if (getArguments() != null) {
            bid = getArguments().getInt(BUNDLE_KEY_BID);
            mJumpStyle = getArguments().getInt(BUNDLE_KEY_JUMP_STYLE);
            mBannerPath = getArguments().getString(BUNDLE_KEY_BANNER_PATH);
            seatHid = getArguments().getString(BUNDLE_KEY_SEAT_HID);
        }
    }

    /**
     * 初始化View
     *
     * @param view               fragmentView
     * @param savedInstanceState saved bundle
     */


    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppDebugUtils.logd(getClass().getSimpleName(), "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Keeps an activity already held in act and falls back to getActivity only when act is
        // null.
        act = act == null ? this.getActivity() : act;

        // Built after super.onViewCreated so it gets the bid, jump style and seat id that onCreate
        // read; the name argument is a fixed string.
        mLivePlayPresenter = new LivePlayerPresenter(act, "playName", this, mJumpStyle, bid, seatHid);

        flPlayerContainer = (FrameLayout) view.findViewById(R.id.fl_container);
        userRemindLayout = (UserRemindLayout) view.findViewById(R.id.url_remind);
        // Clicks on the remind layout reach onClick under the url_remind case, which can trigger a
        // reload.
        userRemindLayout.setOnClickListener(this);
        ivLiveBanner = (ImageView) view.findViewById(R.id.iv_live_banner);
        ivExpands = (ImageView) view.findViewById(R.id.iv_expands);
        ivExpands.setOnClickListener(this);
        tvDebugState = (TextView) view.findViewById(R.id.tv_debug_state);


        // Started last, after every view field is assigned, so any callback such as remindUser or
        // getPlayerContainerViewGroup that the presenter makes finds the views set.
        mLivePlayPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLivePlayPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLivePlayPresenter.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down the presenter, then the force-exit dialog, then the toast;
        // getNetworkRemindToast creates a toast if none exists, so destroy always has an instance
        // to act on.
        mLivePlayPresenter.destroy();
        dismissMainForceExit();
        getNetworkRemindToast(act).destroy();
    }

    /**
     * 判断fragement是否可以操作UI
     *
     * @return boolean
     */
    @Override
    public boolean canOperateView() {
        // True only while an activity is attached and not finishing and the fragment is not
        // detached; onNetChange does nothing otherwise.
        return !(getActivity() == null || getActivity().isFinishing()) && !isDetached();
    }

    @Override
    public ViewGroup getPlayerContainerViewGroup() {
        return flPlayerContainer;
    }

    /**
     * The context from the first call is the one kept; contexts passed on later calls are ignored
     * once the toast exists.
     */
    private NetworkRemindToast getNetworkRemindToast(Context context) {
        if (networkRemindToast == null) {
            networkRemindToast = new NetworkRemindToast(context);
        }
        return networkRemindToast;
    }

    /**
     * 开播前显示的banner
     *
     * @param style Display Style
     */
    @Override
    public void remindUser(UserRemindLayout.Style style, String msg, VideoLiveBroadcast mVideoLiveBroadcast) {
        AppDebugUtils.logd(getClass().getSimpleName(), "remindUser = " + style);
        // The network toast shows only for LIVE_LOADING_IN_ZHUBO, and any other style hides it.
        if (style == UserRemindLayout.Style.LIVE_LOADING_IN_ZHUBO) {
            getNetworkRemindToast(act).showRemind(act);
        } else {
            getNetworkRemindToast(act).dismissRemind();
        }
        // The banner is updated only when a broadcast is passed; onNetChange passes null, so it
        // changes the remind style alone.
        if (userRemindLayout != null) {
            userRemindLayout.switchRemind(style, msg, String.valueOf(bid));
            if (mVideoLiveBroadcast != null) {
                // A show_banner value of 1 loads the broadcast's own banner image, and any other
                // value sets the default window background instead.
                if (mVideoLiveBroadcast.getShow_banner() == 1) {
                    SmartLiveSDPManager.displayImage(ivLiveBanner, mVideoLiveBroadcast.getBannerPath());
                } else {
                    ivLiveBanner.setBackgroundResource(R.drawable.ndl_live_video_window_background);
                }
            }
        }
    }

    /**
     * 直播banner显隐
     *
     * @param visibility 可见或者隐藏
     */
    public void setBannerVisibility(int visibility) {
        if (ivLiveBanner != null) {
            ivLiveBanner.setVisibility(visibility);
        }

    }

    @Override
    public void switchVideoRate(int watchType) {
        mLivePlayPresenter.switchVideoRate(watchType);
    }

    /**
     * 点击播放器上按钮，弹出切换码率，画质列表
     */
    @Override
    public void popupSwitchWatchType() {
        // Returns silently when the product config has not been loaded or the presenter has no
        // broadcast yet.
        List<Product> products = ProductDao.ProductConfig.sProducts;
        if (products == null) {
            return;
        }
        VideoLiveBroadcast broadcast = mLivePlayPresenter.getBroadcast();
        if (broadcast == null) {
            return;
        }
        // Dismisses a previous sheet that is still attached, so repeated taps do not stack sheets.
        if (bottomSheetDialogFragment != null && !bottomSheetDialogFragment.isDetached()) {
            bottomSheetDialogFragment.dismiss();
        }
        bottomSheetDialogFragment = WatchTypeSheetDialogFragment.newInstance(broadcast);
        bottomSheetDialogFragment.show(((SmartLivePlayActivity) act).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
        // After the sheet is shown, passes false to both of the activity's push-animation setters.
        if (act != null && act instanceof SmartLivePlayActivity) {
            ((SmartLivePlayActivity) act).setToolsBarPushAnimation(false);
            ((SmartLivePlayActivity) act).setLandscapeChatFragmentPushAnimation(false);
        }
    }

    @Override
    public void send2Social() {
        mLivePlayPresenter.share2Social();
    }

    /**
     * 网络变更时，播放器做出相应处理
     *
     * @param status ConnectivityStatus
     */
    @Override
    public void onNetChange(ConnectivityStatus status) {
        // Each status gets its own handling: mobile shows a message and the NET_IS_MOBILE remind,
        // offline pauses first and then shows PLAY_FAIL, and Wi-Fi shows a message and resumes
        // play; any other status is ignored.
        if (canOperateView()) {
            if (status == ConnectivityStatus.MOBILE_CONNECTED) {
                RemindUtils.instance.showMessage(act, R.string.live_remind_net_is_mobile);
                remindUser(UserRemindLayout.Style.NET_IS_MOBILE, null, null);
            } else if (status == ConnectivityStatus.OFFLINE) {
                mLivePlayPresenter.pause();
                RemindUtils.instance.showMessage(act, R.string.live_remind_net_is_off_line);
                remindUser(UserRemindLayout.Style.PLAY_FAIL, null, null);
            } else if (status == ConnectivityStatus.WIFI_CONNECTED) {
                RemindUtils.instance.showMessage(act, R.string.live_remind_net_is_connnection);
                mLivePlayPresenter.play();
            }
        }
    }

    @Override
    public void callMainForceExit() {
        // Does nothing without an activity; the dialog cannot be cancelled, so its positive
        // button, which calls forceExit on a SmartLivePlayActivity host, is the way to close it
        // apart from dismissMainForceExit.
        if (act != null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(act)
                    .title(R.string.live_force_exit_dialog_title)
                    .content(R.string.live_force_exit_dialog_content)
                    .positiveText(R.string.live_confirm)
                    .positiveColorRes(R.color.color14)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (act instanceof SmartLivePlayActivity) {
                                ((SmartLivePlayActivity) act).forceExit();
                            }
                        }
                    });
            // The reference is kept so dismissMainForceExit can close the dialog later.
            forceExitDialog = builder.build();
            forceExitDialog.setCancelable(false);
            forceExitDialog.show();
        }
    }

    public void dismissMainForceExit() {
        if (forceExitDialog != null) {
            if (forceExitDialog.isShowing()) {
                forceExitDialog.dismiss();
            }
        }
    }

    @Override
    public void callMainChatFragment(String name, int gid, BaseException e) {
        if (act instanceof SmartLivePlayActivity) {
            ((SmartLivePlayActivity) act).notifyChatRoomMsg(name, gid, e);
        }
    }

    @Override
    public void callMainChatRoomAccount(int bid, boolean isDebug, BaseException e) {
        // The bid parameter hides the field of the same name, and the exception is not passed on.
        if (act instanceof SmartLivePlayActivity) {
            ((SmartLivePlayActivity) act).notifyChatRoomMember(String.valueOf(bid), isDebug);
        }
    }

    /**
     * 切换清晰度界面
     *
     * @param broadcast VideoLiveBroadcast
     * @param e         BaseException
     */
    @Override
    public void notifySwitchVideoRate(VideoLiveBroadcast broadcast, BaseException e) {
        // Nothing happens once the fragment is detached; on error a failure message uses the
        // application context, otherwise the presenter switches line and the watch-type label is
        // refreshed.
        if (!isDetached()) {
            if (e != null) {
                RemindUtils.instance.showMessage(act.getApplication(), getResources().getString(R.string.live_player_switch_rate_fail));
            } else {
                mLivePlayPresenter.switchLine(broadcast);
                initWatchType(broadcast);
            }
        }
    }

    @Override
    public void initWatchType(VideoLiveBroadcast broadcast) {
        if (act instanceof SmartLivePlayActivity) {
            int currentWatchType = broadcast.getCurrentWatchType();
            if (currentWatchType == -1) {
                List<Integer> watchTypes = broadcast.getWatch_type();
                if (watchTypes != null && !watchTypes.isEmpty()) {
                    currentWatchType = watchTypes.get(0);
                }
            }
            List<Product> products = ProductDao.ProductConfig.sProducts;
            if (products == null) {
                return;
            }
            for (Product product : products) {
                if (product.pid == currentWatchType) {
                    ((SmartLivePlayActivity) act).setWatchTypeText(product.name);
                    return;
                }
            }
        }
    }

    @Override
    public void remindCustomMessage(ISDPMessage message) {
        mLivePlayPresenter.dealISDPMessage(message);

    }

    @Override
    public void toast(int res) {
        RemindUtils.instance.showMessage(act, res);
    }

    @Override
    public void liveLoadComplete(LivePlayMsg livePlayMsg) {
        // Hands the loaded message to the host only when it implements ILiveMsgCallback.
        if (act instanceof ILiveMsgCallback) {
            ((ILiveMsgCallback) act).liveLoadComplete(livePlayMsg);
        }
    }

    @Override
    public void changeDisplayData(Object newDisplayData) {
        //该方法由接口回调，暂时不用实现。
    }

    @Override
    public void reload(VideoLiveBroadcast broadcast) {
    }

    @Override
    public void onBgDebugStart() {
        // The debug label shows on start and is hidden by onBgDebugFinish; the start and progress
        // callbacks are also forwarded to an ILiveMsgCallback host.
        tvDebugState.setVisibility(View.VISIBLE);
        if (act instanceof ILiveMsgCallback) {
            ((ILiveMsgCallback) act).onLiveDebugStart();
        }
    }

    @Override
    public void onBgDebugProcess(long millisUntilFinished) {
        if (act instanceof ILiveMsgCallback) {
            ((ILiveMsgCallback) act).onLiveDebugProcess(millisUntilFinished);
        }
    }

    @Override
    public void onBgDebugFinish() {
        tvDebugState.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // ivExpands is hidden in landscape and shown in any other orientation.
        super.onConfigurationChanged(newConfig);
        //如果是竖屏,则显示放大镜,隐藏缩小
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ivExpands.setVisibility(View.GONE);
        } else {
            ivExpands.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The expand button asks the host to change orientation. A remind-layout click first
        // reloads when the state is LOAD_FAIL or NET_IS_MOBILE, then passes the negation of the
        // toolbar's visibility to both animation setters; for example, a shown toolbar gives
        // false.
        switch (v.getId()) {
            case R.id.iv_expands:
                if (act instanceof SmartLivePlayActivity) {
                    ((SmartLivePlayActivity) act).orientation();
                }
                break;
            case R.id.url_remind:
                if (userRemindLayout != null && (userRemindLayout.getCurrentPlayState() == UserRemindLayout.Style.LOAD_FAIL
                        || userRemindLayout.getCurrentPlayState() == UserRemindLayout.Style.NET_IS_MOBILE)) {
                    doReload();
                }
                if (act != null) {
                    if (act instanceof SmartLivePlayActivity) {
                        boolean isToolsBarShow = ((SmartLivePlayActivity) act).getToolsBarVisibility();
                        ((SmartLivePlayActivity) act).setToolsBarPushAnimation(!isToolsBarShow);
                        ((SmartLivePlayActivity) act).setLandscapeChatFragmentPushAnimation(!isToolsBarShow);
                    }
                }
                break;
        }
    }


    /**
     * 有网络时切换为加载状态并重新加载直播
     */
    public void doReload() {
        // Reached before onViewCreated, there is no presenter yet, so the call only logs and
        // returns.
        if (mLivePlayPresenter == null) {
            AppDebugUtils.logd(getClass().getSimpleName(), "doLoadPlayer when mLivePlayPresenter is null");
            return;
        }

        // Without a network it shows the offline message and leaves the remind state unchanged.
        if (!mLivePlayPresenter.hasNet()) {
            RemindUtils.instance.showMessage(act, R.string.live_remind_net_is_off_line);
            return;
        }
        // The loading remind is shown before the reload starts; without a remind layout, no reload
        // happens.
        if (userRemindLayout != null) {
            userRemindLayout.switchRemind(UserRemindLayout.Style.LIVE_LOADING, null, String.valueOf(bid));
            mLivePlayPresenter.reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppDebugUtils.logd(getClass().getSimpleName(), "requestCode=" + requestCode);
    }

    @Override
    public boolean hasShareAbility() {
        // Returns the RbacFactory flag as it is, and hasRewardAbility does the same with its own
        // flag.
        return RbacFactory.CLOSE_SHARE_LIVE;
    }

    @Override
    public boolean hasWatchTypeAbility() {
        return true;
    }

    @Override
    public boolean hasRewardAbility() {
        return RbacFactory.CLOSE_LIVE_REWARD;
    }

    /**
     * 保证子Fragment的顺序
     *
     * @return Observable of List<InnerPage>
     */
    @Override
    public Observable<List<InnerPage>> getChildPagerObservable() {
        // Reads bid from the arguments again, so the query does not depend on onCreate having run.
        if (getArguments() != null) {
            bid = getArguments().getInt(BUNDLE_KEY_BID);
        }
        VideoLiveBroadcastQueryDao queryDao = new VideoLiveBroadcastQueryDao(String.valueOf(bid));

        // Query errors pass through Retry created with 3, and the whole chain is subscribed on the
        // IO scheduler, so the caller must move results to the main thread itself.
        return queryDao.getObservable()
                .retry(new Retry(3))
                .flatMap(new Func1<VideoLiveBroadcast, Observable<List<InnerPage>>>() {
                    @Override
                    public Observable<List<InnerPage>> call(VideoLiveBroadcast videoLiveBroadcast) {
                        // A null broadcast or an empty owner id gives 0, which means no anchor
                        // tab; a non-numeric id throws inside flatMap, and RxJava delivers that as
                        // an error.
                        long userId = videoLiveBroadcast != null && !TextUtils.isEmpty(videoLiveBroadcast.getOwner_id()) ? Long.parseLong(videoLiveBroadcast.getOwner_id()) : 0;
                        List<InnerPage> pages = new ArrayList<>();
                        if (userId > 0) {
                            // Each page takes pages.size() as its index, so indexes follow
                            // insertion order: an owner id of 42 with recommendations enabled
                            // gives anchor 0 and recommend 1, and with no owner the recommend tab
                            // gets 0.
                            pages.add(new InnerPage(R.id.sl_play_tab_anchor, R.string.live_anchor, SmartAnchorFragment.newInstance(userId), pages.size()));

                        }

                        // An IF_RECOMMEND value of 0 leaves out the recommend tab, so the list may
                        // hold only the anchor tab or be empty.
                        if (GetOrgConfigDao.OrgConfig.IF_RECOMMEND == 0) {
                            return Observable.just(pages);
                        }
                        pages.add(new InnerPage(R.id.sl_play_tab_recommend, R.string.live_recommend, SmartRecommendListFragment.newInstance(bid), pages.size()));
                        return Observable.just(pages);
                    }
                }).subscribeOn(Schedulers.io());
    }

}
