package com.nd.android.social.audiorecorder.util.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Stand-in for the audio recorder's toast helper: shown on the main thread from any thread. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void display(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
