/*
 * Builds an ordered category map from a video list, with the chosen quality and audio track's
 * category first.
 */
package com.nd.sdp.ele.android.video.tools;

import android.content.Context;

import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.engine.model.EngineType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups videos by category, the chosen category (quality and audio track) first, then the
 * others in list order.
 */
public class VideoFilterFactory {
    public Map<String, List<Video>> filterVideos(Context context, EngineType engineType, List<Video> videos, String appId) {
        Map<String, List<Video>> categories = new LinkedHashMap<>();
        // When no video is in the chosen category, the map simply follows each category's first
        // appearance in the list.
        String chosen = VideoCategoryHelper.getMapKey(VideoCategoryHelper.getCurQualityId(), VideoCategoryHelper.getCurAudioIndex());
        for (Video video : videos) {
            if (VideoCategoryHelper.getMapKey(video).equals(chosen)) {
                add(categories, video);
            }
        }
        // The second pass adds every video, and add skips those already placed. Example: A 1_-1, B
        // 2_-1 and C 1_-1 with chosen 2_-1 give {2_-1: [B], 1_-1: [A, C]}.
        for (Video video : videos) {
            add(categories, video);
        }
        return categories;
    }

    private static void add(Map<String, List<Video>> categories, Video video) {
        String key = VideoCategoryHelper.getMapKey(video);
        if (!categories.containsKey(key)) {
            categories.put(key, new ArrayList<Video>());
        }
        // contains relies on Video's equals, so the same Video object listed twice is kept once.
        if (!categories.get(key).contains(video)) {
            categories.get(key).add(video);
        }
    }
}
