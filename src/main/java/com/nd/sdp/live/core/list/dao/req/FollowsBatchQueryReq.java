package com.nd.sdp.live.core.list.dao.req;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Body of the follow batch query: the users asked about.
 */
public class FollowsBatchQueryReq {
    @JsonProperty("user_id")
    private List<Long> user_id;

    public List<Long> getUser_id() {
        return user_id;
    }

    public void setUser_id(List<Long> user_id) {
        this.user_id = user_id;
    }
}
