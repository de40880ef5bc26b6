package com.nd.android.common.widget.recorder.library;

/**
 * Why a recording ended without a file: cancelled, too short or failed.
 */
public class RecordException extends Exception {
    public RecordException(String message) {
        super(message);
    }
}
