/*
 * Reads one replay and its segments from {host}/replays/{rid}, where the id is fixed at
 * construction. getObservable parses that address into a ReplayEntity. getSegmentsObservable reads
 * the address plus /segments and hands on the items. Each request runs once per subscription.
 */
package com.nd.sdp.live.core.play.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nd.sdp.live.core.base.model.SmartLiveComConfig;
import com.nd.sdp.live.core.play.entity.ReplayEntity;
import com.nd.sdp.live.core.play.entity.ReplaySegment;
import com.nd.smartcan.frame.dao.RestDao;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * A replay: GET {host}/replays/{rid}; its segments: GET {host}/replays/{rid}/segments.
 */
public class ReplayQueryDao extends RestDao<ReplayEntity> {
    private final int mReplayId;

    /**
     * Matches the segments reply, an object whose items key holds the list; other keys are
     * ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Segments {
        public List<ReplaySegment> items;
    }

    public ReplayQueryDao(int replayId) {
        mReplayId = replayId;
    }

    @Override
    protected String getResourceUri() {
        return SmartLiveComConfig.getServerHost() + "/replays/" + mReplayId;
    }

    public Observable<ReplayEntity> getObservable() {
        return Observable.fromCallable(new Callable<ReplayEntity>() {
            @Override
            public ReplayEntity call() throws Exception {
                return get(null);
            }
        });
    }

    public Observable<List<ReplaySegment>> getSegmentsObservable() {
        return Observable.fromCallable(new Callable<List<ReplaySegment>>() {
            @Override
            public List<ReplaySegment> call() throws Exception {
                // The address and result class are given here because the DAO's own type is
                // ReplayEntity. For replay 7 the address is {host}/replays/7/segments.
                return get(getResourceUri() + "/segments", null, Segments.class).items;
            }
        });
    }
}
