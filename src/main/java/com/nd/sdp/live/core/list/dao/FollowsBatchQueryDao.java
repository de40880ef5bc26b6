/*
 * Posts a FollowsBatchQueryReq to the follow batch query and parses the reply into a
 * FollowsBatchQueryResp holding AnchorUser cards.
 */
package com.nd.sdp.live.core.list.dao;

import com.nd.sdp.live.core.base.model.SmartLiveComConfig;
import com.nd.sdp.live.core.list.dao.req.FollowsBatchQueryReq;
import com.nd.sdp.live.core.list.dao.resp.FollowsBatchQueryResp;
import com.nd.smartcan.frame.dao.RestDao;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Follow data of users: POST {host}/follows/actions/batch_query.
 */
public class FollowsBatchQueryDao extends RestDao<FollowsBatchQueryResp> {
    @Override
    protected String getResourceUri() {
        return SmartLiveComConfig.getServerHost() + "/follows/actions/batch_query";
    }

    public Observable<FollowsBatchQueryResp> getObservable(final FollowsBatchQueryReq req) {
        return Observable.fromCallable(new Callable<FollowsBatchQueryResp>() {
            @Override
            public FollowsBatchQueryResp call() throws Exception {
                // req becomes the request body. The post runs only when the Observable is
                // subscribed, once per subscription, and a failure thrown here reaches subscribers
                // as onError.
                return post(req, null, FollowsBatchQueryResp.class);
            }
        });
    }
}
