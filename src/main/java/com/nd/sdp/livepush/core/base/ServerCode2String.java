/*
 * Turns a push failure into text for the anchor. Three known live-service codes map to string
 * resources. Anything else falls back to the server's message, then to the throwable's own
 * message.
 */
package com.nd.sdp.livepush.core.base;

import android.content.Context;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * The live service's push error codes to messages; else the error's own message.
 */
public class ServerCode2String {

    public static String convert(Context context, Throwable throwable) {
        // Only a DaoException carries server error info; any other throwable goes straight to its
        // own message.
        ExtraErrorInfo info = throwable instanceof DaoException ? ((DaoException) throwable).getExtraErrorInfo() : null;
        String code = info == null ? null : info.getCode();
        if ("IMP/HAS_END".equals(code)) {
            return context.getString(R.string.live_error_tip_has_end);
        } else if ("IMP/HAS_NO_BORADCAST".equals(code)) {
            return context.getString(R.string.live_error_tip_no_boradcast);
        } else if ("IMP/NOT_ANCHOR".equals(code)) {
            return context.getString(R.string.sl_push_error_not_anchor);
        }
        // Can return null when neither the server info nor the throwable has a message.
        return info != null && info.getMessage() != null ? info.getMessage() : throwable.getMessage();
    }
}
