/*
 * Shows or hides a view with a subclass's slide animation and schedules an automatic hide. show
 * cancels any pending hide, makes the view visible, animates it and posts the hide again, so each
 * show restarts the AUTO_HIDE_MILLIS wait. When the wait ends the listener can veto the hide
 * through breakWhenHide; otherwise the view hides and the listener hears onAutoHideFinish.
 */
package com.nd.sdp.live.impl.play.anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * Slides a bar in and out; a bar shown hides itself after AUTO_HIDE_MILLIS unless the listener
 * asks to keep it.
 */
public abstract class BaseAnimation {
    public static final long AUTO_HIDE_MILLIS = 5000;

    public interface IAnimationListener {
        void onAnimationStart(Animation animation);

        void onAnimationEnd(Animation animation);

        void onAutoHideFinish();

        boolean breakWhenHide();
    }

    protected final View mView;
    private final IAnimationListener mListener;
    /**
     * Runs on the view's thread through postDelayed; a vetoed hide is not rescheduled, so the bar
     * stays until the next show or hide.
     */
    private final Runnable mAutoHide = new Runnable() {
        @Override
        public void run() {
            if (!mListener.breakWhenHide()) {
                hide();
                mListener.onAutoHideFinish();
            }
        }
    };

    protected BaseAnimation(View view, IAnimationListener listener) {
        mView = view;
        mListener = listener;
    }

    protected abstract Animation createShowAnimation();

    protected abstract Animation createHideAnimation();

    public void show() {
        mView.removeCallbacks(mAutoHide);
        mView.setVisibility(View.VISIBLE);
        start(createShowAnimation());
        mView.postDelayed(mAutoHide, AUTO_HIDE_MILLIS);
    }

    public void hide() {
        mView.removeCallbacks(mAutoHide);
        start(createHideAnimation());
        mView.setVisibility(View.GONE);
    }

    private void start(Animation animation) {
        // Every slide lasts 300 ms, and the listener hears the start and end of each one.
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mListener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mListener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mView.startAnimation(animation);
    }
}
