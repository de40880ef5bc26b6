package com.nd.sdp.live.core.play.dao.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A viewer's seat in a live: its id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveSeatResp {
    @JsonProperty("hid")
    private String hid;

    public String getHid() {
        return hid;
    }
}
