package com.nd.smartcan.accountclient.core;

/** Stand-in for the UC account client's user. */
public class User {
    private final long uid;

    public User(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }
}
