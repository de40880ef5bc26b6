/*
 * Holds the process-wide database and HTTP services and builds each one lazily, on first request,
 * with double-checked locking. The database service is opened with the context and the per-user
 * path from ChatBottomPluginBusinessConfig. clear closes it so that the next request opens a new
 * one with the path current at that time.
 */
package com.nd.sdp.im.chatbottomplugin.basicService;

import com.nd.sdp.im.chatbottomplugin.basicService.config.ChatBottomPluginBusinessConfig;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.db.DbServiceImpl;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.db.IDbService;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.HttpServiceImpl;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.IHttpService;

public class BasicServiceFactory {
    private static BasicServiceFactory ourInstance = new BasicServiceFactory();
    private volatile IDbService mDbService = null;
    private IHttpService mHttpService = null;

    public static BasicServiceFactory getInstance() {
        return ourInstance;
    }

    private BasicServiceFactory() {
    }

    public IDbService getDbService() {
        // The volatile field lets the unsynchronized first check see a fully built instance, and
        // the second check inside the lock stops two threads from both creating one.
        if (mDbService == null) {
            synchronized (this) {
                if (mDbService == null) {
                    try {
                        mDbService = new DbServiceImpl(ChatBottomPluginBusinessConfig.getInstance().getContext(),
                                ChatBottomPluginBusinessConfig.getInstance().getDbPath());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // A failed construction returns null and leaves the field null, so the
                        // next call tries again.
                        return null;
                    }
                }
            }
        }
        return mDbService;
    }

    public IHttpService getHttpService() {
        if (mHttpService == null) {
            synchronized (this) {
                if (mHttpService == null) {
                    mHttpService = new HttpServiceImpl();
                }
            }
        }
        return mHttpService;
    }

    /**
     * Only the database service is released; the HTTP service is kept.
     */
    public synchronized void clear() {
        if (mDbService != null) {
            mDbService.clear();
            mDbService = null;
        }
    }
}
