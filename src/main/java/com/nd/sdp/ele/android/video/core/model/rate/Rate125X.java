/*
 * Fixed option a quarter above normal speed: a minute of video plays in 48 seconds.
 */
package com.nd.sdp.ele.android.video.core.model.rate;

import com.nd.app.factory.shoukaiwuye.R;

/**
 * Playback at 1.25x.
 */
public class Rate125X implements IRate {
    @Override
    public int getStrId() {
        return R.string.plt_vd_rate_125;
    }

    @Override
    public float getSpeed() {
        return 1.25f;
    }
}
