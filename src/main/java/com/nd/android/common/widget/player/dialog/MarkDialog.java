/*
 * A dialog that stays open against outside touches and the back button, and hands each key press
 * first to AudioRecordPlayer.INSTANCE, falling back to normal Dialog key handling only when the
 * player does not consume it.
 */
package com.nd.android.common.widget.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.KeyEvent;

import com.nd.android.common.widget.player.AudioRecordPlayer;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.imapp.fix.Hack;

public class MarkDialog extends Dialog {

    public MarkDialog(@NonNull Context context) {
        this(context, R.style.audioplayer_mark_dialog);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MarkDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Left empty so the back button never dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return AudioRecordPlayer.INSTANCE.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
