/*
 * Reads a broadcast's viewer count. The bid given at construction forms the address, and the
 * reply, a map of names to integers, yields only its count entry, as text.
 */
package com.nd.sdp.live.core.play.dao;

import com.nd.sdp.live.core.base.model.SmartLiveComConfig;
import com.nd.smartcan.frame.dao.RestDao;

import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The number of viewers of a live: GET {host}/broadcasts/{bid}/members/count.
 */
public class MemberCountDao extends RestDao<Map<String, Integer>> {
    private final String mBid;

    public MemberCountDao(String bid) {
        mBid = bid;
    }

    @Override
    protected String getResourceUri() {
        return SmartLiveComConfig.getServerHost() + "/broadcasts/" + mBid + "/members/count";
    }

    public Observable<String> getObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A count of 12 becomes "12", and a reply without a count entry becomes "null".
                return String.valueOf(get(null).get("count"));
            }
        });
    }
}
