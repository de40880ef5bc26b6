/*
 * Holds one process-wide content-service session, fetched lazily and fetched again once its expiry
 * time passes.
 */
package com.nd.sdp.component.qa_government.net.session;

import com.nd.richeditor.sdk.bean.Session;

/**
 * Keeps the content-service session from GET /cssession until it expires.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private Session mSession;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    private SessionManager() {
    }

    /**
     * Synchronized, so concurrent callers share a single fetch; a failed fetch throws and leaves
     * the previous value in place.
     */
    public synchronized Session getSession() throws Exception {
        if (mSession == null || mSession.getExpireAt() <= System.currentTimeMillis()) {
            mSession = new GetSessionDao().get(null);
        }
        return mSession;
    }
}
