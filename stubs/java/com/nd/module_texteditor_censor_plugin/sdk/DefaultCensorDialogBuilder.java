package com.nd.module_texteditor_censor_plugin.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** Stand-in for the censor plugin's dialogs: the replace dialog asks before going on with replaced words. */
public final class DefaultCensorDialogBuilder {
    private DefaultCensorDialogBuilder() {
    }

    public static AlertDialog censorReplaceDialog(Activity activity, String tip, final Runnable onConfirm) {
        return new AlertDialog.Builder(activity).setMessage(tip)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
