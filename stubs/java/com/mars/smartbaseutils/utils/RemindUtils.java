package com.mars.smartbaseutils.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Stand-in for the live base utils' toast: shown on the main thread from any thread. */
public enum RemindUtils {
    instance;

    public void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }

    public void showMessage(final Context context, final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
