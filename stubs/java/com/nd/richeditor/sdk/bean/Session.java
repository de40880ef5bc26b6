package com.nd.richeditor.sdk.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Stand-in for the rich editor's content-service session. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Session {
    @JsonProperty("session")
    private String session;
    @JsonProperty("expire_at")
    private long expireAt;

    public String getSession() {
        return session;
    }

    /** When the session ends, in epoch milliseconds. */
    public long getExpireAt() {
        return expireAt;
    }
}
