package com.nd.module_popup.widget.toast;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the popup library's toast. */
public final class NDToastManager {
    private NDToastManager() {
    }

    public static void showToast(Context context, String text, int duration, int gravity) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
