package com.nd.smartcan.frame.exception;

import com.nd.smartcan.core.restful.ExtraErrorInfo;

/** Stand-in for smartcan's DAO failure: an I/O error, or the server's error answer with its code. */
public class DaoException extends Exception {
    private final ExtraErrorInfo extraErrorInfo;

    public DaoException(String message, ExtraErrorInfo extraErrorInfo, Throwable cause) {
        super(message, cause);
        this.extraErrorInfo = extraErrorInfo;
    }

    /** The server's error code and message, or null when no answer came. */
    public ExtraErrorInfo getExtraErrorInfo() {
        return extraErrorInfo;
    }
}
