package com.nd.sdp.ele.android.video.core.model.rate;

/**
 * A playback rate: its label and speed.
 */
public interface IRate {
    int getStrId();

    float getSpeed();
}
