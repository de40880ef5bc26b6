package com.nd.sdp.live.core.list.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A region of the region dictionary: its code and label.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProvinceCity {
    @JsonProperty("code")
    private String code;
    @JsonProperty("label")
    private String label;

    public String getLabel() {
        return label;
    }
}
