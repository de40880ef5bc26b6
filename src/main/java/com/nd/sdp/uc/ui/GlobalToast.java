/*
 * Keeps one static toast and routes every show through a main-thread Handler, so callers on any
 * thread can use it. The previous toast is cancelled before the new one shows.
 */
package com.nd.sdp.uc.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The app's one toast: a new text replaces the one showing, on the main thread.
 */
public class GlobalToast {
    private static Toast sToast;

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(final Context context, final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                // The application context keeps the toast from holding the caller's screen.
                sToast = Toast.makeText(context.getApplicationContext(), text, duration);
                sToast.show();
            }
        });
    }
}
