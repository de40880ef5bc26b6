/*
 * Wraps the live service's push endpoints in lazy Observables. Calling start or stop does nothing
 * until someone subscribes; then one blocking POST runs through RestDao on the subscriber's
 * thread. Both requests build on getResourceUri, so the host setting is read again for every
 * request.
 */
package com.nd.sdp.livepush.core.mlivepush.dao;

import com.nd.sdp.livepush.core.base.model.SmartLivePushComConfig;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.frame.dao.RestDao;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Starts and stops the anchor's push of a broadcast: POST {host}/broadcasts/{bid}/push answers
 * {push_path, gid, debug_remain, live_remain}; POST .../push/stop ends it.
 */
public class LivePushDao extends RestDao<Map<String, Object>> {
    private final String mBid;

    public LivePushDao(String bid) {
        mBid = bid;
    }

    @Override
    protected String getResourceUri() {
        // For example, host H and bid 7 give H/broadcasts/7/push.
        return SmartLivePushComConfig.getServerHost() + "/broadcasts/" + mBid + "/push";
    }

    @SuppressWarnings("unchecked")
    public Observable<Map<String, Object>> start() {
        return Observable.fromCallable(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {
                // The body carries the signed-in user's id as a string.
                return post(Collections.singletonMap("user_id", String.valueOf(UCManager.getInstance().getCurrentUserId())), null, Map.class);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public Observable<Map<String, Object>> stop() {
        return Observable.fromCallable(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {
                // For host H and bid 7 this reaches H/broadcasts/7/push/stop, with an empty map as
                // the body.
                return post(getResourceUri() + "/stop", Collections.emptyMap(), null, Map.class);
            }
        });
    }
}
