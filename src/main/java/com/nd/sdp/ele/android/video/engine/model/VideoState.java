package com.nd.sdp.ele.android.video.engine.model;

/**
 * Where a player's playback stands.
 */
public enum VideoState {
    IDLE, PREPARING, PLAYING, STOPPED, FINISHED, ERROR
}
