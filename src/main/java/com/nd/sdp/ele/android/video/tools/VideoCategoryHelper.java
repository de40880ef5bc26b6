/*
 * Builds category keys from a quality and an audio track, and holds the chosen quality and track
 * for the whole process.
 */
package com.nd.sdp.ele.android.video.tools;

import com.nd.sdp.ele.android.video.core.model.Video;

/**
 * Video categories: a quality and an audio track make a category key; the chosen ones are kept.
 */
public class VideoCategoryHelper {
    private static volatile int sCurAudioIndex = -1;
    /**
     * With both defaults the chosen key is "0_-1": quality 0 and no audio track.
     */
    private static volatile int sCurQualityId = 0;

    public static String getMapKey(Video video) {
        return getMapKey(video.getQualityId(), video.getAudioIndex());
    }

    public static String getMapKey(int qualityId, int audioIndex) {
        // Quality 2 with track 1 gives "2_1"; the underscore keeps quality 1 with track 23 apart
        // from quality 12 with track 3.
        return qualityId + "_" + audioIndex;
    }

    public static int getCurAudioIndex() {
        return sCurAudioIndex;
    }

    public static void setCurAudioIndex(int audioIndex) {
        sCurAudioIndex = audioIndex;
    }

    public static int getCurQualityId() {
        return sCurQualityId;
    }

    public static void setCurQualityId(int qualityId) {
        sCurQualityId = qualityId;
    }
}
