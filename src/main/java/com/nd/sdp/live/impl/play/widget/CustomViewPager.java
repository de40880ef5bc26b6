/*
 * A ViewPager whose swiping can be switched off. While off, it neither intercepts nor handles
 * touches, so its pages still receive them.
 */
package com.nd.sdp.live.impl.play.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that can be kept from swiping.
 */
public class CustomViewPager extends ViewPager {
    /**
     * On by default, so the pager swipes until told otherwise.
     */
    private boolean mScanScroll = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits: while off, the pager's own touch handling is never called.
        return mScanScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onInterceptTouchEvent(ev);
    }
}
