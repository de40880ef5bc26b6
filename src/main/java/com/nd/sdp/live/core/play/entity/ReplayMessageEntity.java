/*
 * Jackson reads the page's items array into ReplayMessageItems entries and drops other keys. items
 * stays null when the key is absent.
 */
package com.nd.sdp.live.core.play.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A page of a replay's chat history.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReplayMessageEntity {
    @JsonProperty("items")
    private List<ReplayMessageItems> items;

    public List<ReplayMessageItems> getItems() {
        return items;
    }
}
