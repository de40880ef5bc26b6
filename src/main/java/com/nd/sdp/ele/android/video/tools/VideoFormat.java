package com.nd.sdp.ele.android.video.tools;

import com.nd.sdp.ele.android.video.core.model.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Video lists.
 */
public class VideoFormat {
    /**
     * The videos of all categories, in the map's order.
     */
    public static List<Video> mapToList(Map<String, List<Video>> categories) {
        List<Video> videos = new ArrayList<>();
        for (List<Video> category : categories.values()) {
            videos.addAll(category);
        }
        return videos;
    }
}
