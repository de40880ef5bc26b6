/*
 * Shares one IGetUser that combines the org directory with an in-memory LRU cache of 500 users.
 * getUser serves from the cache or fetches and stores the user, getUsers loops over getUser, and
 * getUserFromMemory reads the cache alone.
 */
package com.nd.sdp.cq.commonres.user;

import android.util.LruCache;

import com.nd.social3.org.Org;
import com.nd.social3.org.OrgException;
import com.nd.social3.org.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's user source: the org directory, with the users looked up kept in memory.
 */
public class GetUserFactory {
    private static final int CACHE_SIZE = 500;

    private static final IGetUser sGetUser = new IGetUser() {
        private final LruCache<Long, UserInfo> mCache = new LruCache<>(CACHE_SIZE);

        @Override
        public UserInfo getUser(long uid) {
            UserInfo user = mCache.get(uid);
            if (user == null) {
                try {
                    user = Org.getIOrgManager().getUserInfo(uid);
                    mCache.put(uid, user);
                } catch (OrgException e) {
                    // A failed lookup returns null and caches nothing, so the next call asks the
                    // directory again.
                    return null;
                }
            }
            return user;
        }

        @Override
        public List<UserInfo> getUsers(List<Long> uids) {
            List<UserInfo> users = new ArrayList<>();
            // Uids whose lookup fails are dropped, so the result can be shorter than the input and
            // its indexes need not match it.
            for (long uid : uids) {
                UserInfo user = getUser(uid);
                if (user != null) {
                    users.add(user);
                }
            }
            return users;
        }

        @Override
        public UserInfo getUserFromMemory(long uid) {
            return mCache.get(uid);
        }
    };

    public static IGetUser getIGetUser() {
        return sGetUser;
    }
}
