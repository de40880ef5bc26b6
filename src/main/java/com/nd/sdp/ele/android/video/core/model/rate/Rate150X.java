/*
 * Fixed option at half again normal speed: a minute of video plays in 40 seconds.
 */
package com.nd.sdp.ele.android.video.core.model.rate;

import com.nd.app.factory.shoukaiwuye.R;

/**
 * Playback at 1.5x.
 */
public class Rate150X implements IRate {
    @Override
    public int getStrId() {
        return R.string.plt_vd_rate_150;
    }

    @Override
    public float getSpeed() {
        return 1.5f;
    }
}
