package com.nd.android.common.widget.player.com.nd.android.common.widget.player.strategy;

import android.content.Context;
import android.view.KeyEvent;

/**
 * A play mode: routes the player's sound (speaker, earpiece, headset) while it is open.
 */
public interface IPlayModeStrategy {
    void openPlayMode(Context context, PlayModeSwitchCallBack playModeSwitchCallBack);

    /**
     * Leaves the mode; a gradual close also gives back what the mode took over.
     */
    void closeMode(boolean gradual);

    /**
     * True when the mode used the key.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean isSpeakerphoneOn();
}
