/*
 * One message read from JSON: sender id, message id, time and text, with unknown keys ignored.
 * Absent numbers stay 0 and absent strings stay null.
 */
package com.nd.sdp.live.core.play.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A chat message of a replay's history.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReplayMessageItems {
    @JsonProperty("user_id")
    private String user_id;
    @JsonProperty("convmsgid")
    private long convmsgid;
    /**
     * Kept exactly as the service sends it; no unit conversion happens here.
     */
    @JsonProperty("msg_time")
    private long msg_time;
    @JsonProperty("content")
    private String content;

    public String getUser_id() {
        return user_id;
    }

    public long getConvmsgid() {
        return convmsgid;
    }

    public long getMsg_time() {
        return msg_time;
    }

    public String getContent() {
        return content;
    }
}
