package com.mars.smartbaseutils.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Stand-in for the live base utils' keyboard helpers. */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void hideSoftInput(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (manager != null && focus != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Whether the keyboard takes a quarter or more of the root view's height. */
    public static boolean isKeyboardShown(View rootView) {
        if (rootView == null || rootView.getHeight() == 0) {
            return false;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        return rootView.getRootView().getHeight() - visible.bottom > rootView.getRootView().getHeight() / 4;
    }
}
