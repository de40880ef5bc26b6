package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.User;

/** Stand-in for the UC account client's signed-in session. */
public class CurrentUser {
    private final User user;

    public CurrentUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
