/*
 * Posts a RegionsBatchQueryReq of area codes to the region batch query and parses the reply into a
 * RegionsBatchQueryResp of ProvinceCity code-label pairs. The post runs only when the returned
 * Observable is subscribed, once per subscription, and its failures reach subscribers as onError.
 */
package com.nd.sdp.live.core.list.dao;

import com.nd.sdp.live.core.base.model.SmartLiveComConfig;
import com.nd.sdp.live.core.list.dao.req.RegionsBatchQueryReq;
import com.nd.sdp.live.core.list.dao.resp.RegionsBatchQueryResp;
import com.nd.smartcan.frame.dao.RestDao;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Labels of area codes: POST {host}/regions/actions/batch_query.
 */
public class RegionsBatchQueryDao extends RestDao<RegionsBatchQueryResp> {
    @Override
    protected String getResourceUri() {
        return SmartLiveComConfig.getServerHost() + "/regions/actions/batch_query";
    }

    public Observable<RegionsBatchQueryResp> getObservable(final RegionsBatchQueryReq req) {
        return Observable.fromCallable(new Callable<RegionsBatchQueryResp>() {
            @Override
            public RegionsBatchQueryResp call() throws Exception {
                return post(req, null, RegionsBatchQueryResp.class);
            }
        });
    }
}
