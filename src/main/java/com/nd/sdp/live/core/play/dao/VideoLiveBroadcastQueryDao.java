/*
 * Reads one broadcast from the address formed by the bid fixed at construction. The no-argument
 * getObservable passes null and so sends no parameters, while a given watch type is sent as the
 * watch_type parameter. The request runs once per subscription.
 */
package com.nd.sdp.live.core.play.dao;

import com.nd.sdp.live.core.base.model.SmartLiveComConfig;
import com.nd.sdp.live.core.play.entity.VideoLiveBroadcast;
import com.nd.smartcan.frame.dao.RestDao;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * A broadcast: GET {host}/broadcasts/{bid}, or with a watch type chosen (?watch_type=pid).
 */
public class VideoLiveBroadcastQueryDao extends RestDao<VideoLiveBroadcast> {
    private final String mBid;

    public VideoLiveBroadcastQueryDao(String bid) {
        mBid = bid;
    }

    @Override
    protected String getResourceUri() {
        return SmartLiveComConfig.getServerHost() + "/broadcasts/" + mBid;
    }

    public Observable<VideoLiveBroadcast> getObservable() {
        return getObservable(null);
    }

    public Observable<VideoLiveBroadcast> getObservable(final Integer watchType) {
        return Observable.fromCallable(new Callable<VideoLiveBroadcast>() {
            @Override
            public VideoLiveBroadcast call() throws Exception {
                // A null watchType gives null parameters and so the plain broadcast.
                // getObservable(3) sends watch_type=3, asking for the broadcast with that watch
                // type chosen.
                Map<String, Object> params = watchType == null ? null
                        : Collections.<String, Object>singletonMap("watch_type", watchType);
                return get(params);
            }
        });
    }
}
