package com.nd.smartcan.appfactory.component;

/** Stand-in for the app-factory's badge state of a page: its unread message count. */
public class BadgetStatus {
    private final int message;

    public BadgetStatus(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
