package com.nd.richeditor.utils;

import android.widget.Toast;

import com.nd.smartcan.appfactory.AppFactory;

/** Stand-in for the rich editor's toast helper. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void display(int resId) {
        display(AppFactory.instance().getApplicationContext().getString(resId));
    }

    public static void display(String text) {
        Toast.makeText(AppFactory.instance().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
