/*
 * Shows a long toast asking the viewer to wait for the anchor, at most once until it is dismissed.
 */
package com.nd.sdp.live.impl.play.widget.watchtype;

import android.content.Context;
import android.widget.Toast;

import com.nd.app.factory.shoukaiwuye.R;

/**
 * The hint shown while waiting for the anchor's stream.
 */
public class NetworkRemindToast {
    private final Context mContext;
    private Toast mToast;

    public NetworkRemindToast(Context context) {
        // Keeps only the application context, not the context passed in.
        mContext = context.getApplicationContext();
    }

    public void showRemind(Context context) {
        // A second call while a toast is held does nothing, even if that toast has already faded.
        if (mToast == null) {
            mToast = Toast.makeText(mContext, R.string.live_remind_wait_anchor, Toast.LENGTH_LONG);
            mToast.show();
        }
    }

    public void dismissRemind() {
        if (mToast != null) {
            mToast.cancel();
            // Cleared so that the next showRemind can show the toast again.
            mToast = null;
        }
    }

    public void destroy() {
        dismissRemind();
    }
}
