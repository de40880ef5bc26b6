package com.nd.sdp.ele.android.video.common.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Error reports' causes.
 */
public class ExceptionMessage {
    /**
     * The stack trace, cut to maxLen characters; "" for none.
     */
    public static String getDetail(Throwable throwable, int maxLen) {
        if (throwable == null) {
            return "";
        }
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        String detail = trace.toString();
        return detail.length() > maxLen ? detail.substring(0, maxLen) : detail;
    }
}
