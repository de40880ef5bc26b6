/*
 * Reply of the region batch query: an items list of ProvinceCity entries, with other keys ignored.
 */
package com.nd.sdp.live.core.list.dao.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nd.sdp.live.core.list.bean.ProvinceCity;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegionsBatchQueryResp {
    public List<ProvinceCity> items;
}
