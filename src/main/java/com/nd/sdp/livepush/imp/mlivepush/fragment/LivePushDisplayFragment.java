/*
 * Hosts the live-push camera preview and passes events between a presenter and the hosting
 * activity. In onAttach it builds a LiveDisplayFragmentContract presenter from the course
 * arguments. In onViewCreated it hands the presenter the preview FrameLayout, and the lifecycle
 * callbacks then drive pause, resume and destroy. Presenter callbacks are either forwarded to the
 * activity, which must implement IPushMainWorker, or shown as messages and dialogs. Frame-cache
 * reports recolour the speed label, and repeated moves into red within a minute open an exit
 * dialog; an async RBAC check plus config decides whether the share icon shows.
 */
package com.nd.sdp.livepush.imp.mlivepush.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mars.smartbaseutils.utils.RemindUtils;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.livepush.core.base.ApkLogger;
import com.nd.sdp.livepush.core.base.ServerCode2String;
import com.nd.sdp.livepush.core.base.ToneUtils;
import com.nd.sdp.livepush.core.base.dao.RbacFactory;
import com.nd.sdp.livepush.core.base.model.SmartLivePushComConfig;
import com.nd.sdp.livepush.core.mlivepush.presenter.LiveDisplayFragmentContract;
import com.nd.sdp.livepush.core.mlivepush.presenter.imp.LiveDisplayFragmentPresenter;
import com.nd.sdp.livepush.imp.base.BaseFragment;
import com.nd.sdp.livepush.imp.mlivepush.LivePushSession;
import com.nd.sdp.livepush.imp.mlivepush.inf.IPushDisplayWorker;
import com.nd.sdp.livepush.imp.mlivepush.inf.IPushMainWorker;
import com.nd.sdp.livepush.imp.mlivepush.utils.PushMainDialogBuilder;
import com.nd.sdp.livepush.imp.mlivepush.widget.PushExit4AccountDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 预览
 */
public class LivePushDisplayFragment extends BaseFragment implements View.OnClickListener,IPushDisplayWorker,LiveDisplayFragmentContract.View {

    /**课程编号*/
    private static final String ARG_BID = "ARG_BID";
    /**课程开始时间*/
    private static final String ARG_BEGIN_MILLIS = "ARG_BEGIN_MILLIS";
    /**课程时长*/
    private static final String ARG_SLOT = "ARG_SLOT";
    /**课程名称*/
    private static final String ARG_BNAME = "ARG_BNAME";
    /**课程简介*/
    private static final String ARG_BSUMMARY = "ARG_BSUMMARY";
    /**课程图片*/
    private static final String ARG_BBANNERPATH = "ARG_BBANNERPATH";

    /**
     * Log tag used by the frame-cache and chat-room logging below.
     */
    private String TAG = "LivePushDisplayFragment";

    /**
     * Created in onAttach through initPresenter, so it exists before any view callback runs;
     * onSaveInstanceState and onViewCreated call it without a null check.
     */
    private LiveDisplayFragmentContract.Presenter presenter;

    private FrameLayout flDisplay;
    private TextView tvLiveSpeed;
    private ImageView ivLiveShare;

    /**
     * At most one account dialog is kept; dismissAccountDialog closes the previous one before this
     * field is replaced.
     */
    private PushExit4AccountDialog exit4AccountDialog;

    /**
     * The three label colours are read in onViewCreated, and each is also stored as the label's
     * tag so later cache reports can tell which colour is current.
     */
    private int colorNormal;
    private int colorBusy;
    private int colorTrouble;

    /**
     * Times at which the label newly turned red, capped at two entries; a third fresh red within
     * 60 seconds of the oldest opens the exit dialog.
     */
    private ArrayList<Long> TROUBLE_LIST = new ArrayList<>();

    /**
     * Read from the arguments in initPresenter; the exit dialog receives String.valueOf(bid),
     * which is the text "null" if no id was passed.
     */
    String bid = null;

    /**
     * Packs the course data into the argument Bundle so the framework can restore it when it
     * recreates the fragment; initPresenter unpacks the same keys.
     */
    public static BaseFragment newInstance(String bid, String beginTime,int slotTime,String bname,String bsummary,String bbannerpath) {
        BaseFragment fragment = new LivePushDisplayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BID,bid);
        args.putString(ARG_BEGIN_MILLIS, beginTime);
        args.putInt(ARG_SLOT,slotTime);
        args.putString(ARG_BNAME,bname);
        args.putString(ARG_BSUMMARY,bsummary);
        args.putString(ARG_BBANNERPATH,bbannerpath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its own state into the same bundle, and onViewCreated hands that
        // bundle back to it through onRestoreInstanceState.
        presenter.onSaveInstanceState(outState);

    }

    @Override
    public void onAttach(Activity activity) {
        // Checked before super so a wrong host fails at attach time; the rest of the class still
        // guards each cast with instanceof.
        if (!(activity instanceof IPushMainWorker)){
            throw new IllegalArgumentException();
        }
        super.onAttach(activity);
        // Building the presenter at attach time means it already exists when onViewCreated and
        // onSaveInstanceState use it.
        initPresenter();
    }

    void initPresenter(){
        String pushUrl = null;
        String beginTime = null;
        int slotTime = 0;
        String bname = null;
        String bsummary = null;
        String bbannerpath = null;
        // Each key is read only if present, so missing keys leave null or 0; this relies on
        // newInstance having set arguments, because getArguments() would otherwise return null and
        // throw here.
        if (getArguments().containsKey(ARG_BID)) {
            bid = getArguments().getString(ARG_BID);
        }
        if (getArguments().containsKey(ARG_BEGIN_MILLIS)){
            beginTime = getArguments().getString(ARG_BEGIN_MILLIS);
        }
        if (getArguments().containsKey(ARG_SLOT)){
            slotTime = getArguments().getInt(ARG_SLOT);
        }
        if (getArguments().containsKey(ARG_BNAME)){
            bname = getArguments().getString(ARG_BNAME);
        }
        if (getArguments().containsKey(ARG_BSUMMARY)){
            bsummary = getArguments().getString(ARG_BSUMMARY);
        }
        if (getArguments().containsKey(ARG_BBANNERPATH)){
            bbannerpath = getArguments().getString(ARG_BBANNERPATH);
        }
        // The presenter receives this fragment as its view and reports back through the contract
        // methods below.
        presenter = new LiveDisplayFragmentPresenter(getActivity(),this,bid,beginTime,slotTime,bname,bsummary,bbannerpath);
        ApkLogger.get().logd(getClass().getSimpleName() , "pushUrl = " + pushUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sl_mpush_fragment_live_display, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        flDisplay = (FrameLayout) view.findViewById(R.id.fl_display);
        tvLiveSpeed = (TextView) view.findViewById(R.id.tv_live_speed);
        // State is restored before create() so the presenter has its saved values when it builds
        // the preview.
        presenter.onRestoreInstanceState(savedInstanceState);
        ivLiveShare = (ImageView)view.findViewById(R.id.iv_share);
        ivLiveShare.setOnClickListener(this);
        colorNormal = act.getResources().getColor(R.color.color20);
        colorBusy = act.getResources().getColor(R.color.color17);
        colorTrouble = act.getResources().getColor(R.color.color13);
        // create() runs last, after the views, listener and colours are ready, because presenter
        // callbacks use them.
        presenter.create(act,flDisplay);
    }

    /**
     * Push resumes only when the host is an IPushMainWorker and LivePushSession reports an active
     * push; otherwise the push stays paused.
     */
    public void onResume(){
        super.onResume();
        IPushMainWorker iPushMainWorker = null;
        if (act instanceof IPushMainWorker){
            iPushMainWorker = (IPushMainWorker)act;
        }
        if (iPushMainWorker != null && LivePushSession.isPush()) {

            if (presenter != null) {
                presenter.resumePush();
            }
            if (act instanceof IPushMainWorker) {
                ((IPushMainWorker) act).iDisplayCallPushIsResume();
            }
        }

    }

    /**
     * Pausing is unconditional: the presenter pauses and the host is told, whether or not a push
     * is running.
     */
    public void onPause(){
        super.onPause();
        if (presenter != null){
            presenter.pausePush();
        }
        if (act instanceof IPushMainWorker){
            ((IPushMainWorker)act).iDisplayCallPushIsPause();
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is torn down together with the view, and the shared ToneUtils instance is
        // released each time the view is destroyed.
        if (presenter != null) {
            presenter.destroy();
        }

        ToneUtils.instance.release();
        super.onDestroyView();
    }


    /**切换摄像头*/
    public void doSwitchCamera(){
        if (presenter != null){
            // A false result means the presenter refused the switch, which the message reports as
            // operating the camera too often.
            Boolean state = presenter.switchCamera();
            if (!state) {
                RemindUtils.instance.showMessage(act, R.string.sl_push_operator_camera_frequent);
            }
        }
    }

    /**开始直播*/
    public void doStartPush(){
        if (presenter != null){
            presenter.startPush();
        }
    }

    /**结束直播*/
    public void doStopPush(){
        if (presenter != null){
            presenter.stopPush();
        }
    }

    @Override
    public boolean canOperateView() {
        // Only detachment is checked, not whether the view still exists.
        return !isDetached();
    }

    @Override
    public void remindPushStart() {
        if (act instanceof IPushMainWorker){
            ((IPushMainWorker)act).iDisplayCallPushIsStart();
        }
    }

    @Override
    public void remindPushEnd() {
        ((IPushMainWorker)act).iDisplayCallPushIsEnd();
    }

    @Override
    public void remindPushPause() {
        if (act instanceof IPushMainWorker){
            ((IPushMainWorker)act).iDisplayCallPushIsPause();
        }
    }

    /**设备错误*/
    @Override
    public void remindDeviceError(){
        RemindUtils.instance.showMessage(act, R.string.sl_push_error_device);
    }

    /**推流失败*/
    @Override
    public void remindLiveError(){
        RemindUtils.instance.showMessage(act, R.string.sl_push_error_push);
    }

    /**直播重连失败*/
    @Override
    public void remindReConnectFail(){
        RemindUtils.instance.showMessage(act, R.string.sl_push_net_reconnection_fail_tost);
    }

    /**直播网络繁忙*/
    @Override
    public void remindNetBusy(){
        RemindUtils.instance.showMessage(act, R.string.sl_push_net_busy_tost);
    }

    /**推流过程中没网络 */
    @Override
    public void remindNoNetwork() {
        // The UI work is delivered on the main thread through observeOn, so this callback may
        // arrive from any thread; the empty error handler discards anything thrown inside the
        // block.
        Observable.just(1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Setting GONE makes jLiveSpeedTextView return false, so later speed and
                        // cache reports no longer show or recolour the label.
                        tvLiveSpeed.setVisibility(View.GONE);
                        ToneUtils.instance.startVibrate(act.getApplicationContext());

                        // The weak reference is read straight away, so the dialog simply receives
                        // act.
                        Context activity = new WeakReference<Context>(act).get();
                        PushMainDialogBuilder.showNoNetworkDialog(activity,
                                new MaterialDialog.ButtonCallback() {

                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        // Both buttons finish the host activity; the positive
                                        // button also opens the system settings screen.
                                        if (act instanceof IPushMainWorker) {
                                            ((IPushMainWorker) act).iFinishActivity();
                                        }

                                        /** 跳转至系统设置 */
                                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        if (act instanceof IPushMainWorker) {
                                            ((IPushMainWorker) act).iFinishActivity();
                                        }
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**非WIFI环境推流 */
    @Override
    public void remindNotWifi(){
        Context activity = new WeakReference<Context>(act).get();
        // The single click action finishes the host activity and then opens system settings.
        PushMainDialogBuilder.showNotWifiDialog(activity, new PushMainDialogBuilder.IExitDialogClickListener() {


            @Override
            public void onClick() {
                if (act instanceof IPushMainWorker) {
                    ((IPushMainWorker) act).iFinishActivity();
                }

                /** 跳转至系统设置 */
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * Previous frame-cache count, starting at 10; a drop into green is accepted only when it
     * differs from this by less than 11.
     */
    int lastCache = 10;

    /**开始录制*/
    @Override
    public void onBgDebugStart(){
        // This and the following recording and push timer callbacks are passed to the host
        // unchanged when it is an IPushMainWorker, and dropped otherwise.
        if (act instanceof IPushMainWorker){
            ((IPushMainWorker)act).onBgDebugStart();
        }
    }

    /**正在录制*/
    @Override
    public void onBgDebugProcess(long millisUntilFinished){
        if (act instanceof IPushMainWorker){
            ((IPushMainWorker)act).onBgDebugProcess(millisUntilFinished);
        }
    }

    /**结束录制*/
    @Override
    public void onBgDebugFinish(){
        if (act instanceof IPushMainWorker){
            ((IPushMainWorker)act).onBgDebugFinish();
        }
    }

    /**开始直播*/
    @Override
    public void onBgPushStart(boolean isActiveByDebug){
        if (act instanceof IPushMainWorker){
            ((IPushMainWorker)act).onBgPushStart(isActiveByDebug);
        }
    }

    /**正在直播*/
    @Override
    public void onBgPushProcess(long millisUntilFinished){
        if (act instanceof IPushMainWorker){
            ((IPushMainWorker)act).onBgPushProcess(millisUntilFinished);
        }
    }

    /**结束直播*/
    @Override
    public void onBgPushStop(){
        if (act instanceof IPushMainWorker){
            ((IPushMainWorker)act).onBgPushStop();
        }
    }

    /**系统失败*/
    @Override
    public void onFail(Throwable throwable){
        // The host is finished first, then the throwable is turned into readable text by
        // ServerCode2String and shown.
        if (act instanceof IPushMainWorker){
            ((IPushMainWorker)act).iFinishActivity();
        }
        RemindUtils.instance.showMessage(act, ServerCode2String.convert(act, throwable));
    }

    @Override
    public void onViewInitSuccess() {
        if (act instanceof IPushMainWorker){
            ((IPushMainWorker)act).notifyPushInitSuccess();
        }
    }

    /**
     * Returns true when the label exists and is not GONE, turning INVISIBLE into VISIBLE on the
     * way; GONE therefore acts as a lasting hidden state.
     */
    private boolean jLiveSpeedTextView(){
        boolean shown = false;
        if (tvLiveSpeed != null && tvLiveSpeed.getVisibility() != View.GONE) {
            if (tvLiveSpeed.getVisibility() == View.INVISIBLE){
                tvLiveSpeed.setVisibility(View.VISIBLE);
            }
            shown = true;
        }
        return shown;
    }


    /**推流速度更新*/
    @Override
    public void onSpeedNotify(float speed) {
        if (jLiveSpeedTextView()){
            // The speed is truncated, not rounded: 12.7 becomes "12 k/s".
            tvLiveSpeed.setText(String.format("%s k/s" , String.valueOf((int)speed)));
        }
    }


    /**视频帧缓存数更新*/
    @Override
    public void onVideoFrameCacheNotify(int cache) {
        if (jLiveSpeedTextView()){
            ApkLogger.get().logd(TAG , "前一次缓存帧数 = " + lastCache + " , 当前缓存帧数 = " + cache);
            // Below 15 the label turns green only for a small change: last 10 and now 3
            // (difference 7) gives green, but last 40 and now 3 (difference 37) leaves the colour
            // as it was. Exactly 15 or 60 matches no branch, so the colour stays unchanged.
            if (cache < 15){
                if (Math.abs(lastCache - cache) < 11){
                    ApkLogger.get().logd(TAG , "绿色");
                    tvLiveSpeed.setTextColor(colorNormal);
                    tvLiveSpeed.setTag(colorNormal);
                }
            }else if (cache > 15 && cache < 60){
                ApkLogger.get().logd(TAG , "黄色");
                tvLiveSpeed.setTextColor(colorBusy);
                tvLiveSpeed.setTag(colorBusy);
            }else if (cache > 60){
                ApkLogger.get().logd(TAG , "红色");

                // The tag holds the last colour int set here (none before the first colour), so
                // this branch counts only a fresh move into red, not every red report.
                if (!Integer.valueOf(colorTrouble).equals(tvLiveSpeed.getTag())) {
                    tvLiveSpeed.setTextColor(colorTrouble);
                    tvLiveSpeed.setTag(colorTrouble);
                    // The first two fresh reds only record their times. On a third, reds at 0s,
                    // 20s and 50s open the dialog because 50 - 0 is at most 60 seconds. Reds at
                    // 0s, 20s and 70s instead slide the window to [20s, 70s]. Showing the dialog
                    // leaves the list as it is.
                    if (TROUBLE_LIST.size() < 2) {
                        TROUBLE_LIST.add(System.currentTimeMillis());
                    } else {
                        long firstTime = TROUBLE_LIST.get(0);
                        long time = System.currentTimeMillis();
                        if (time - firstTime <= 60 * 1000) {
                            /** 一分钟内出现三次弹出退出提示 */
                            showNetWorkBusyExitDialog();
                        } else {
                            TROUBLE_LIST.remove(0);
                            TROUBLE_LIST.add(time);
                        }
                    }
                } else {
                    // While the label stays red, each report compares now with the oldest recorded
                    // red: a first red at 0s still red at 30s gives 30 - 0 at most 60 seconds, so
                    // the dialog is requested again; showNetWorkBusyExitDialog does nothing if it
                    // is already showing.
                    tvLiveSpeed.setTextColor(colorTrouble);
                    tvLiveSpeed.setTag(colorTrouble);
                    // With no recorded red this returns early, skipping the lastCache update
                    // below.
                    if (TROUBLE_LIST.size() == 0)
                        return;

                    long firstTime = TROUBLE_LIST.get(0);
                    long time = System.currentTimeMillis();
                    if (time - firstTime <= 60 * 1000) {
                        /** 一分钟内出现三次弹出退出提示 */
                        showNetWorkBusyExitDialog();
                    }
                }


            }
            // Reached for every shown label except the early return above, so the next report
            // compares against this count.
            lastCache = cache;
        }
    }

    private void showNetWorkBusyExitDialog() {

        // The dialog field is shared statically on PushMainDialogBuilder, so a new busy dialog
        // opens only when none is currently showing and repeated red reports do not stack dialogs.
        if ((PushMainDialogBuilder.dialog == null || !PushMainDialogBuilder.dialog.isShowing())) {
            PushMainDialogBuilder.IExitDialogClickListener iNetworkBusyDialogClickListener = new PushMainDialogBuilder.IExitDialogClickListener() {
                @Override
                public void onClick() {
                    // In debug status the host is simply finished; otherwise the push is stopped
                    // and the exit summary dialog is shown.
                    if (act instanceof IPushMainWorker && ((IPushMainWorker) act).isDebugStatus()) {
                        ((IPushMainWorker) act).iFinishActivity();
                    } else {
                        doStopPush();
                        startAccountDialog(R.string.sl_push_dialog_exit_finish);
                    }
                }
            };

            Context activity = new WeakReference<Context>(act).get();
            PushMainDialogBuilder.showNetWorkBusyExitDialog(activity, iNetworkBusyDialogClickListener);
        }
    }

    private void startAccountDialog(@StringRes int titleRes) {

        // No member count is fetched here, so 0 is passed in both member arguments of the dialog.
        int totalComment = 0;
        int totalMember = 0;

        if (act instanceof IPushMainWorker) {
            // The comment total is the chat message count from the host's main presenter.
            totalComment = ((IPushMainWorker) act).getMainPresenter().getChatMsgCount();
        }
        // Any dialog still open is closed before the field is replaced, so two dialogs never stay
        // open at once.
        dismissAccountDialog();
        exit4AccountDialog = PushExit4AccountDialog.newInstance(act, titleRes, String.valueOf(bid), totalMember, totalMember, totalComment);
        exit4AccountDialog.setListener(new PushExit4AccountDialog.IClickListener() {

            @Override
            public void onFinish() {
                if (act instanceof IPushMainWorker) {
                    ((IPushMainWorker) act).iFinishActivity();
                }
            }

        });
        exit4AccountDialog.show();
    }

    private void dismissAccountDialog() {
        if (exit4AccountDialog != null && exit4AccountDialog.isShowing()) {
            exit4AccountDialog.dismiss();
        }
    }

    /**聊天室消息发送*/
    @Override
    public void onChatRoomNotify(String pram) {
        // Null or empty messages are dropped, and the rest go to the host only when it is an
        // IPushMainWorker.
        if (!TextUtils.isEmpty(pram)){
            if (act instanceof IPushMainWorker){
                Log.v(TAG, "发送聊天室消息：" + pram);
                ((IPushMainWorker)act).onChatRoomNotify(pram);
            }
        }
    }

    @Override
    public void toast(int res) {
        RemindUtils.instance.showMessage(act, res);
    }
    @Override
    public void onClick(View view){
        // Only the share icon is handled; clicks on other views do nothing.
        switch (view.getId()){
            case R.id.iv_share:
                if (presenter != null) {
                    presenter.share2Social();
                }
        }
    }

    public void setShareVisible(final int visible){
        // The RBAC check for "close_share_live" runs on the io scheduler, and its result is
        // applied on the main thread.
        RbacFactory.Instance.check("close_share_live").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        RbacFactory.Instance.log("close_share_live" + ":" + aBoolean);
                        // The icon shows only when the check returns true, sharing is enabled in
                        // the config and the caller asked for VISIBLE. Every other case, including
                        // an error, uses INVISIBLE, which keeps the icon's layout space.
                        if(aBoolean && SmartLivePushComConfig.isShareEnable() && visible == View.VISIBLE){
                            ivLiveShare.setVisibility(View.VISIBLE);
                        }else{
                            ivLiveShare.setVisibility(View.INVISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        RbacFactory.Instance.log("close_share_live" + ":" + (throwable != null ? throwable.getMessage() : ""));
                        ivLiveShare.setVisibility(View.INVISIBLE);
                    }
                });
    }
}
