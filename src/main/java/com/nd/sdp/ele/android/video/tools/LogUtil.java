/*
 * Writes check and error lines to Android's log. Each check's start time is recorded per address,
 * so its end line can show the elapsed milliseconds.
 */
package com.nd.sdp.ele.android.video.tools;

import android.content.Context;
import android.util.Log;

import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;

import java.util.List;
import java.util.Map;

/**
 * The video checks' and errors' log.
 */
public class LogUtil {
    private static final String TAG = "HYK";

    public static void checkVideoStart(Context context, Video video) {
        // Restarts the timer for this address; a later start overwrites an earlier one.
        RecordTimeUtil.start(video.getVideoUrl());
        Log.d(TAG, "check start: " + video.getVideoUrl());
    }

    public static void checkVideoEnd(Context context, Video video, boolean valid) {
        // Shows -1 ms when no start was recorded or the records were cleaned.
        Log.d(TAG, "check end: " + video.getVideoUrl() + " valid=" + valid + " in " + RecordTimeUtil.elapsed(video.getVideoUrl()) + " ms");
    }

    public static void showDebugLog(Object tag, String msg) {
        // Only the tag's class name is logged, not its value, so tag must not be null.
        Log.d(TAG, tag.getClass().getSimpleName() + ": " + msg);
    }

    public static void checkVideosInfo(Context context, Map<String, List<Video>> categories) {
        for (Map.Entry<String, List<Video>> category : categories.entrySet()) {
            // Writes one line per category, in the map's iteration order.
            Log.d(TAG, "category " + category.getKey() + ": " + category.getValue().size() + " videos");
        }
    }

    public static void checkVideoFinish() {
        Log.d(TAG, "check of the other videos finished");
    }

    public static void onPlayError(Context context, ErrorInfo errorInfo) {
        Log.e(TAG, "play error: " + errorInfo.getErrorDesc() + " (" + errorInfo.getExtraInfo() + ")");
    }
}
