package com.nd.sdp.live.core.base;

/**
 * A live failure whose message the screens show.
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
