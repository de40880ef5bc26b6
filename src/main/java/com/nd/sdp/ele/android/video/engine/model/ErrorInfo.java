/*
 * An immutable record of a playback failure: two decoder codes, a description and an optional
 * cause, which is null for MediaPlayer's own errors.
 */
package com.nd.sdp.ele.android.video.engine.model;

/**
 * A playback error as the decoder reports it (MediaPlayer's what and extra).
 */
public class ErrorInfo {
    private final int mWhat;
    private final int mExtra;
    private final String mErrorDesc;
    private final Throwable mCause;

    public ErrorInfo(int what, int extra, String errorDesc, Throwable cause) {
        mWhat = what;
        mExtra = extra;
        mErrorDesc = errorDesc;
        mCause = cause;
    }

    public int getWhat() {
        return mWhat;
    }

    public int getExtra() {
        return mExtra;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }

    /**
     * Joins both codes into text; for example, what 1 with extra 5 gives "what=1, extra=5".
     */
    public String getExtraInfo() {
        return "what=" + mWhat + ", extra=" + mExtra;
    }

    public Throwable getCauseException() {
        return mCause;
    }
}
