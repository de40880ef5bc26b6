package com.nd.android.social.audiorecorder.util.common;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the audio recorder's toast helper. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void display(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
