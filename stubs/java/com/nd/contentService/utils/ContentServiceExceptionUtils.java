package com.nd.contentService.utils;

import android.content.Context;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

/** Stand-in for the content service's error texts: the message that the server's answer gives. */
public final class ContentServiceExceptionUtils {
    private ContentServiceExceptionUtils() {
    }

    /** The server's message for a REST failure, or null when there is none to show. */
    public static String getDisplayMessage(Context context, Throwable e) {
        ExtraErrorInfo info = e instanceof ResourceException ? ((ResourceException) e).getExtraErrorInfo()
                : e instanceof DaoException ? ((DaoException) e).getExtraErrorInfo() : null;
        return info == null ? null : info.getMessage();
    }
}
