package com.nd.sdp.ele.android.video.engine.model;

/**
 * The decoders a player may use: Android's MediaPlayer, or VLC.
 */
public enum EngineType {
    ORIGINAL, VLC
}
