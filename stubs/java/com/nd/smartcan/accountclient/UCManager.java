package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UC account client: a directory of users and the signed-in one, in memory;
 * sign-out reaches the host's logout.
 */
public class UCManager {
    private static final UCManager INSTANCE = new UCManager();
    private volatile CurrentUser currentUser;
    private final Map<Long, User> users = new HashMap<>();

    public static UCManager getInstance() {
        return INSTANCE;
    }

    public CurrentUser getCurrentUser() {
        return currentUser;
    }

    public long getCurrentUserId() {
        CurrentUser user = currentUser;
        return user == null ? 0 : user.getUser().getUid();
    }

    /** Whether the app runs as a guest: nobody is signed in. */
    public boolean isGuest() {
        return currentUser == null;
    }

    /** Signs a user in; the directory's entry for that uid, when it has one, is the one signed in. */
    public void login(User user) {
        synchronized (users) {
            if (users.containsKey(user.getUid())) {
                user = users.get(user.getUid());
            } else {
                users.put(user.getUid(), user);
            }
        }
        currentUser = new CurrentUser(user);
    }

    /** Adds or replaces a user of the directory. */
    public void putUser(User user) {
        synchronized (users) {
            users.put(user.getUid(), user);
        }
    }

    public User getUserById(long uid, String orgName, boolean forceNet) throws DaoException {
        synchronized (users) {
            if (!users.containsKey(uid)) {
                throw new DaoException("no user " + uid, new ExtraErrorInfo("UC/USER_NOT_FOUND", "no user " + uid), null);
            }
            return users.get(uid);
        }
    }

    public void logout() {
        currentUser = null;
        AppFactory.instance().logOut();
    }
}
