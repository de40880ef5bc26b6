/*
 * Posts {"user_id": current user id} to a broadcast's seats address and parses the reply into a
 * LiveSeatResp carrying the seat's hid. This happens only when the Observable is subscribed.
 */
package com.nd.sdp.live.core.play.dao;

import com.nd.sdp.live.core.base.model.SmartLiveComConfig;
import com.nd.sdp.live.core.play.dao.resp.LiveSeatResp;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.frame.dao.RestDao;

import java.util.Collections;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Takes the signed-in user's seat in a live: POST {host}/broadcasts/{bid}/seats. The service
 * refuses with IMP/WATCH_LIMIT, IMP/HAS_END, IMP/HAS_NO_BORADCAST or IMP/HAS_NO_ROLE.
 */
public class LiveSeatInDao extends RestDao<LiveSeatResp> {
    private String mBid;

    @Override
    protected String getResourceUri() {
        return SmartLiveComConfig.getServerHost() + "/broadcasts/" + mBid + "/seats";
    }

    public Observable<LiveSeatResp> getObservable(final String bid) {
        return Observable.fromCallable(new Callable<LiveSeatResp>() {
            @Override
            public LiveSeatResp call() throws Exception {
                // This must run before post, which takes its address from getResourceUri. Without
                // it the address would hold the previous bid or the text "null".
                mBid = bid;
                return post(Collections.singletonMap("user_id", UCManager.getInstance().getCurrentUserId()), null, LiveSeatResp.class);
            }
        });
    }
}
