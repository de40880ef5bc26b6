package com.nd.sdp.ele.android.video.core.listener;

/**
 * Hears that the player shows again after an error retry.
 */
public interface OnShowFromErrorListener {
    void onShowFromError();
}
