package com.nd.sdp.live.core.list.dao.req;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Body of the region batch query: the area codes asked about.
 */
public class RegionsBatchQueryReq {
    @JsonProperty("codes")
    private final List<String> codes;

    public RegionsBatchQueryReq(List<String> codes) {
        this.codes = codes;
    }

    public List<String> getCodes() {
        return codes;
    }
}
