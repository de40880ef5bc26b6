package com.nd.sdp.component.qa_government.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An issue (question or answer) as the FAQ server answers a POST /issues.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssuesResponse {

    @JsonProperty("id")
    private String id;

    @JsonProperty("parent_id")
    private String parentId;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }
}
