/*
 * Hint layer over the player, built in code as a spinner above centered white text and set to one
 * of a fixed set of states by switchRemind. It keeps the last state so callers can decide, for
 * example, whether a tap should reload.
 */
package com.nd.sdp.live.impl.play.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.app.factory.shoukaiwuye.R;

/**
 * The hint over the player: loading, waiting for the anchor, not started, ended, failures; while
 * playing it shows nothing but still takes the taps on the video.
 */
public class UserRemindLayout extends FrameLayout {

    public enum Style {
        /**
         * Each state has a text resource and a flag for whether the spinner shows; only the two
         * loading states spin.
         */
        LIVE_LOADING(R.string.live_remind_loading, true),
        LIVE_LOADING_IN_ZHUBO(R.string.live_remind_wait_anchor, true),
        LIVE_NOT_STARTED(R.string.live_remind_not_started, false),
        LIVE_END(R.string.live_remind_end, false),
        NET_IS_MOBILE(R.string.live_remind_tap_mobile, false),
        PLAY_FAIL(R.string.live_remind_play_fail, false),
        LOAD_FAIL(R.string.live_remind_load_fail_load_fail, false),
        /**
         * Has no text resource, and switchRemind never looks one up, because PLAYING always shows
         * empty text.
         */
        PLAYING(0, false);

        final int text;
        final boolean busy;

        Style(int text, boolean busy) {
            this.text = text;
            this.busy = busy;
        }
    }

    private final ProgressBar mProgress;
    private final TextView mMessage;
    /**
     * Starts as LIVE_LOADING before any call to switchRemind.
     */
    private Style mStyle = Style.LIVE_LOADING;

    public UserRemindLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setGravity(Gravity.CENTER);
        content.addView(mProgress);
        content.addView(mMessage);
        // Fills the whole layout, so taps anywhere over the video land on this view.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows a state: its own text, or msg when given.
     */
    public void switchRemind(Style style, String msg, String bid) {
        mStyle = style;
        mProgress.setVisibility(style.busy ? VISIBLE : GONE);
        // PLAYING takes precedence over msg. Otherwise a non-null msg replaces the state's own
        // text: PLAY_FAIL with "x" shows "x" and the state stays PLAY_FAIL.
        mMessage.setText(style == Style.PLAYING ? "" : msg != null ? msg : getContext().getString(style.text));
    }

    public Style getCurrentPlayState() {
        return mStyle;
    }

    /**
     * The text shown now.
     */
    public CharSequence getMessage() {
        return mMessage.getText();
    }
}
