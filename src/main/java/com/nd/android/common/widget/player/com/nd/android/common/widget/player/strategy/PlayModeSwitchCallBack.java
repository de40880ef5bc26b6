package com.nd.android.common.widget.player.com.nd.android.common.widget.player.strategy;

/**
 * Told when a play mode changes the route: true for the earpiece (in call), false for the speaker,
 * a headset or Bluetooth.
 */
public interface PlayModeSwitchCallBack {
    void change(boolean inCall);
}
