package com.nd.module_im.group.exception;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;

/** Stand-in for the IM module's group error texts: the error's own message, else the given string. */
public class GroupExceptionUtil {
    public static String getExceptionMessage(Throwable e, int defaultStringRes) {
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            return e.getMessage();
        }
        return AppFactory.instance().getApplicationContext().getString(defaultStringRes);
    }
}
