package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;

/** Stand-in for the UC account client: the signed-in user in memory; sign-out reaches the host's logout. */
public class UCManager {
    private static final UCManager INSTANCE = new UCManager();
    private volatile CurrentUser currentUser;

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

    public void login(User user) {
        currentUser = new CurrentUser(user);
    }

    public void logout() {
        currentUser = null;
        AppFactory.instance().logOut();
    }
}
