/*
 * Hosts the push preview fragment and reflects the push's state in a status text and a start/stop
 * button. The fragment calls back through IPushMainWorker as the push becomes ready, starts,
 * pauses, ends and counts down. The button reads LivePushSession to choose between start and stop.
 * Chat messages go to the room numbered by the gid extra, and the same room's messages feed the
 * chat count.
 */
package com.nd.sdp.livepush.imp.mlivepush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mars.chatroom.core.im.ChatRoomService;
import com.mars.chatroom.core.im.bean.LiveCustomMsgRuler;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.livepush.core.mlivepush.presenter.LivePushMainContract;
import com.nd.sdp.livepush.imp.mlivepush.fragment.LivePushDisplayFragment;
import com.nd.sdp.livepush.imp.mlivepush.inf.IPushMainWorker;
import com.nd.smartcan.accountclient.UCManager;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * The anchor's push screen: the preview part, the camera and start/stop buttons, and the push's
 * state; the live's chat room hears the push.
 */
public class LivePushActivity extends AppCompatActivity implements IPushMainWorker, LivePushMainContract.Presenter {
    /**
     * Intent extra keys: bid, begin, slot, name, summary and banner build the fragment, and gid
     * names the chat room.
     */
    public static final String EXTRA_BID = "bid";
    public static final String EXTRA_GID = "gid";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_BANNER = "banner";
    public static final String EXTRA_BEGIN = "begin";
    public static final String EXTRA_SLOT = "slot";

    private LivePushDisplayFragment mDisplay;
    private TextView mState;
    private Button mPush;
    private boolean mDebug;

    /**
     * Copies all extras of the given intent. A context that is not an activity needs
     * FLAG_ACTIVITY_NEW_TASK to start one.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, LivePushActivity.class).putExtras(extras);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_mpush_activity);
        mState = (TextView) findViewById(R.id.sl_push_state);
        mPush = (Button) findViewById(R.id.sl_push_start_stop);
        // Only a fresh start adds the fragment. After recreation the fragment manager restores it,
        // so it is looked up rather than added twice.
        if (savedInstanceState == null) {
            Intent in = getIntent();
            mDisplay = (LivePushDisplayFragment) LivePushDisplayFragment.newInstance(in.getStringExtra(EXTRA_BID),
                    in.getStringExtra(EXTRA_BEGIN), in.getIntExtra(EXTRA_SLOT, 0), in.getStringExtra(EXTRA_NAME),
                    in.getStringExtra(EXTRA_SUMMARY), in.getStringExtra(EXTRA_BANNER));
            // commitNow attaches the fragment synchronously instead of on a later pass.
            getSupportFragmentManager().beginTransaction().replace(R.id.sl_push_display, mDisplay).commitNow();
        } else {
            mDisplay = (LivePushDisplayFragment) getSupportFragmentManager().findFragmentById(R.id.sl_push_display);
        }
        findViewById(R.id.sl_push_switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDisplay.doSwitchCamera();
            }
        });
        mPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared session flag, not the button's text, decides whether a tap stops or
                // starts the push.
                if (LivePushSession.isPush()) {
                    mDisplay.doStopPush();
                } else {
                    mDisplay.doStartPush();
                }
            }
        });
    }

    private void state(int text) {
        mState.setText(text);
    }

    @Override
    public void notifyPushInitSuccess() {
        state(R.string.sl_push_state_ready);
        // The share control becomes visible once the preview is ready.
        mDisplay.setShareVisible(View.VISIBLE);
    }

    @Override
    public void iDisplayCallPushIsStart() {
        state(R.string.sl_push_state_live);
        mPush.setText(R.string.sl_push_stop);
    }

    @Override
    public void iDisplayCallPushIsEnd() {
        state(R.string.sl_push_state_ended);
        mPush.setText(R.string.sl_push_start);
    }

    @Override
    public void iDisplayCallPushIsPause() {
        state(R.string.sl_push_state_paused);
    }

    @Override
    public void iDisplayCallPushIsResume() {
        state(R.string.sl_push_state_live);
    }

    @Override
    public void iFinishActivity() {
        finish();
    }

    @Override
    public void onBgDebugStart() {
        // The flag stays set from onBgDebugStart to onBgDebugFinish and is what isDebugStatus
        // reports.
        mDebug = true;
    }

    @Override
    public void onBgDebugProcess(long millisUntilFinished) {
        // Shows whole seconds left, rounded down: 9,500 ms shows 9.
        mState.setText(getString(R.string.sl_push_state_debug, millisUntilFinished / 1000));
    }

    @Override
    public void onBgDebugFinish() {
        mDebug = false;
    }

    @Override
    public void onBgPushStart(boolean isActiveByDebug) {
        state(R.string.sl_push_state_live);
    }

    @Override
    public void onBgPushProcess(long millisUntilFinished) {
        // Shows whole minutes left, rounded down: 119,000 ms shows 1, and the last minute shows 0.
        mState.setText(getString(R.string.sl_push_state_remaining, millisUntilFinished / 60000));
    }

    @Override
    public void onBgPushStop() {
        state(R.string.sl_push_state_ended);
    }

    @Override
    public boolean isDebugStatus() {
        return mDebug;
    }

    private String room() {
        // The gid extra as text; without the extra the room id is "0".
        return String.valueOf(getIntent().getIntExtra(EXTRA_GID, 0));
    }

    @Override
    public void onChatRoomNotify(String message) {
        // Sends as the signed-in user, whose numeric id is passed as text.
        ChatRoomService.getInstance().send(room(), String.valueOf(UCManager.getInstance().getCurrentUserId()), message);
    }

    @Override
    public LivePushMainContract.Presenter getMainPresenter() {
        return this;
    }

    /**
     * The chat messages of the live's room, its control messages left out.
     */
    @Override
    public int getChatMsgCount() {
        int count = 0;
        // Walks the room's whole message list on every call, so the cost grows with the room's
        // history.
        for (ISDPMessage message : ChatRoomService.getInstance().messages(room())) {
            if (LiveCustomMsgRuler.parse(message.getRawMessage()) == null) {
                count++;
            }
        }
        return count;
    }
}
