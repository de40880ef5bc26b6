/*
 * Carries a failed address check's url and HTTP status, builds its message from them and turns
 * itself into an error-log report for a video.
 */
package com.nd.sdp.ele.android.video.exception;

import android.content.Context;

import com.nd.hy.android.error.log.model.ErrorMessage;
import com.nd.hy.android.error.log.model.ResourceType;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.error.log.util.MessageBuilder;
import com.nd.sdp.ele.android.video.common.exception.ExceptionMessage;
import com.nd.sdp.ele.android.video.core.model.Video;

/**
 * A video address that failed its check: the HTTP status (0 when no answer came) and the cause.
 */
public class ErrorLogException extends Exception {
    public static final int CODE_CHECK_FAILED = 1004;

    private final String mUrl;
    private final int mStatus;

    public ErrorLogException(String url, int status, Throwable cause) {
        // A positive status names the HTTP code, otherwise the cause's text is used: status 404
        // gives "... failed: HTTP 404", while status 0 with a null cause gives "... failed: null".
        super("check of " + url + " failed: " + (status > 0 ? "HTTP " + status : String.valueOf(cause)), cause);
        mUrl = url;
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * The report of the failed check for the error log.
     */
    public UploadErrorMessage getErrorMessage(Context context, Video video) {
        // The code is always 1004, and the cause trace is cut to 1000 characters or is empty with
        // no cause. The resource part uses the video's title and id but this exception's url.
        // video must not be null.
        return UploadErrorMessage.builder()
                .errorMessage(ErrorMessage.builder().code(CODE_CHECK_FAILED).message(getMessage())
                        .cause(ExceptionMessage.getDetail(getCause(), 1000)).build())
                .resourceMessage(MessageBuilder.buildResourceMessage(ResourceType.VIDEO, video.getTitle(), video.getVideoId(), mUrl))
                .requestMessage(MessageBuilder.buildRequestMessage(mUrl, "HEAD", "", ""))
                .build();
    }
}
