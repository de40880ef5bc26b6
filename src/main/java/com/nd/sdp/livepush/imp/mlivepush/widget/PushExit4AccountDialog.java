/*
 * Shows a summary dialog that cannot be cancelled and is built by newInstance; its only way out is
 * the Finish button. The listener is read at click time, so setListener may be called after the
 * dialog is built.
 */
package com.nd.sdp.livepush.imp.mlivepush.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nd.app.factory.shoukaiwuye.R;

/**
 * The end-of-live summary: viewers, members and chat messages; Finish goes on to the listener.
 */
public class PushExit4AccountDialog extends Dialog {
    private IClickListener mListener;

    public interface IClickListener {
        void onFinish();
    }

    /**
     * Private, so every dialog goes through newInstance and gets its layout and texts.
     */
    private PushExit4AccountDialog(Context context) {
        super(context);
    }

    public static PushExit4AccountDialog newInstance(Context context, int titleRes, String bid, int totalViewer,
                                                     int totalMember, int totalComment) {
        final PushExit4AccountDialog dialog = new PushExit4AccountDialog(context);
        dialog.setContentView(R.layout.sl_mpush_dialog_exit_account);
        // The three counts fill the figures string in the order viewers, members, comments.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.sl_push_account_title)).setText(titleRes);
        ((TextView) dialog.findViewById(R.id.sl_push_account_figures)).setText(
                context.getString(R.string.sl_push_account_figures, totalViewer, totalMember, totalComment));
        dialog.findViewById(R.id.sl_push_account_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying; with no listener set, the tap just closes the
                // dialog.
                dialog.dismiss();
                if (dialog.mListener != null) {
                    dialog.mListener.onFinish();
                }
            }
        });
        return dialog;
    }

    public void setListener(IClickListener listener) {
        mListener = listener;
    }
}
