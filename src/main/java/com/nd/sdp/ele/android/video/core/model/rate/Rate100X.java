/*
 * Normal-speed option, with a fixed label and factor: a minute of video plays in a minute.
 */
package com.nd.sdp.ele.android.video.core.model.rate;

import com.nd.app.factory.shoukaiwuye.R;

/**
 * Playback at 1.0x.
 */
public class Rate100X implements IRate {
    @Override
    public int getStrId() {
        return R.string.plt_vd_rate_100;
    }

    @Override
    public float getSpeed() {
        return 1.0f;
    }
}
