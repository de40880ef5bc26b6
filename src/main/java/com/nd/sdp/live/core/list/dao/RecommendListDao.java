/*
 * Loads the broadcasts listed beside one broadcast. The bid fixed at construction forms the
 * address, and the reply is parsed into the Recommends wrapper. Only its items list is handed on,
 * and the request runs once per subscription.
 */
package com.nd.sdp.live.core.list.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nd.sdp.live.core.base.model.SmartLiveComConfig;
import com.nd.sdp.live.core.play.entity.VideoLiveBroadcast;
import com.nd.smartcan.frame.dao.RestDao;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The lives recommended beside one: GET {host}/broadcasts/{bid}/recommends.
 */
public class RecommendListDao extends RestDao<RecommendListDao.Recommends> {
    private final int mBid;

    /**
     * Matches the reply's shape, an object whose items key holds the list; any other keys are
     * ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Recommends {
        public List<VideoLiveBroadcast> items;
    }

    public RecommendListDao(int bid) {
        mBid = bid;
    }

    @Override
    protected String getResourceUri() {
        return SmartLiveComConfig.getServerHost() + "/broadcasts/" + mBid + "/recommends";
    }

    public Observable<List<VideoLiveBroadcast>> getObservable() {
        return Observable.fromCallable(new Callable<List<VideoLiveBroadcast>>() {
            @Override
            public List<VideoLiveBroadcast> call() throws Exception {
                return get(null).items;
            }
        });
    }
}
