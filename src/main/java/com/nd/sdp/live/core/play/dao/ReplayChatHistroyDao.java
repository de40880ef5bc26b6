/*
 * Loads one page of a replay's chat history. The replay id is stored in mReplayId inside the
 * callable before get runs, because getResourceUri builds the address from that field.
 */
package com.nd.sdp.live.core.play.dao;

import com.nd.sdp.live.core.base.model.SmartLiveComConfig;
import com.nd.sdp.live.core.play.entity.ReplayMessageEntity;
import com.nd.smartcan.frame.dao.RestDao;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * A page of a replay's chat history: GET {host}/replays/{rid}/messages?offset&amp;limit.
 */
public class ReplayChatHistroyDao extends RestDao<ReplayMessageEntity> {
    private String mReplayId;

    @Override
    protected String getResourceUri() {
        return SmartLiveComConfig.getServerHost() + "/replays/" + mReplayId + "/messages";
    }

    public Observable<ReplayMessageEntity> getObservable(final String replayId, final int offset, final int limit) {
        return Observable.fromCallable(new Callable<ReplayMessageEntity>() {
            @Override
            public ReplayMessageEntity call() throws Exception {
                mReplayId = replayId;
                // offset and limit are sent as request parameters, and LinkedHashMap keeps them in
                // this order. With offset 20 and limit 20 the page covers messages 21 to 40, and
                // the next page starts at offset 40.
                Map<String, Object> params = new LinkedHashMap<>();
                params.put("offset", offset);
                params.put("limit", limit);
                return get(params);
            }
        });
    }
}
