/*
 * Builds the push screen's blocking dialogs with MaterialDialog and stores the one shown in the
 * static field so callers can reach it later. A new dialog replaces that reference without
 * dismissing the old one. None of the dialogs can be cancelled, so back presses and outside taps
 * leave them open.
 */
package com.nd.sdp.livepush.imp.mlivepush.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.app.factory.shoukaiwuye.R;

/**
 * The push screen's dialogs; the one showing is kept in dialog.
 */
public class PushMainDialogBuilder {
    /**
     * The last dialog shown by any method here; null until the first one.
     */
    public static MaterialDialog dialog;

    public interface IExitDialogClickListener {
        void onClick();
    }

    /**
     * No network: Settings (positive) or leave (negative).
     */
    @SuppressWarnings("deprecation")
    public static void showNoNetworkDialog(Context context, MaterialDialog.ButtonCallback callback) {
        // The one ButtonCallback receives both the positive and the negative press, so the caller
        // decides each action.
        dialog = new MaterialDialog.Builder(context).title(R.string.sl_push_dialog_no_network_title)
                .content(R.string.sl_push_dialog_no_network).positiveText(R.string.sl_push_dialog_settings)
                .negativeText(R.string.sl_push_dialog_exit).cancelable(false).callback(callback).show();
    }

    /**
     * Not on Wi-Fi: Settings goes on to the listener.
     */
    public static void showNotWifiDialog(Context context, IExitDialogClickListener listener) {
        show(context, R.string.sl_push_dialog_not_wifi, R.string.sl_push_dialog_settings, listener);
    }

    /**
     * The network stays busy: ending goes on to the listener.
     */
    public static void showNetWorkBusyExitDialog(Context context, IExitDialogClickListener listener) {
        show(context, R.string.sl_push_dialog_network_busy, R.string.sl_push_dialog_end, listener);
    }

    /**
     * The negative button is a plain Cancel that just closes the dialog; the listener hears only
     * the positive button.
     */
    private static void show(Context context, int content, int positive, final IExitDialogClickListener listener) {
        dialog = new MaterialDialog.Builder(context).content(content).positiveText(positive)
                .negativeText(android.R.string.cancel).cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction which) {
                        listener.onClick();
                    }
                }).show();
    }
}
