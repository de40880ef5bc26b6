package com.nd.smartcan.core.restful;

/** Stand-in for smartcan's REST failure: an I/O error, or the server's error answer with its code. */
public class ResourceException extends Exception {
    private final int status;
    private final ExtraErrorInfo extraErrorInfo;

    public ResourceException(int status, String message, ExtraErrorInfo extraErrorInfo, Throwable cause) {
        super(message, cause);
        this.status = status;
        this.extraErrorInfo = extraErrorInfo;
    }

    /** The HTTP status, or 0 when no answer came. */
    public int getStatus() {
        return status;
    }

    /** The server's error code and message, or null when no answer came. */
    public ExtraErrorInfo getExtraErrorInfo() {
        return extraErrorInfo;
    }
}
