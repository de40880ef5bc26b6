package com.nd.smartcan.content.base.authorize;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Stand-in for the content service's access token, as a business server hands it out. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenInfo {
    @JsonProperty("token")
    private String token;

    public String getToken() {
        return token;
    }
}
