/*
 * One entry of the segments reply: its replay, segment id, title, play and banner addresses,
 * duration, and creation time as text. Unknown keys are ignored.
 */
package com.nd.sdp.live.core.play.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A segment of a replay, played on its own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReplaySegment {
    @JsonProperty("replay_id")
    private int replay_id;
    @JsonProperty("segment_id")
    private long segment_id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("url")
    private String url;
    @JsonProperty("banner_url")
    private String banner_url;
    @JsonProperty("duration")
    private int duration;
    @JsonProperty("create_time")
    private String create_time;

    public int getReplay_id() {
        return replay_id;
    }

    public long getSegment_id() {
        return segment_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public int getDuration() {
        return duration;
    }

    public String getCreate_time() {
        return create_time;
    }

    /**
     * Returns the title, so anything that shows a segment by its text, such as a default list row,
     * shows its title. The result is null when the title is absent.
     */
    @Override
    public String toString() {
        return title;
    }
}
