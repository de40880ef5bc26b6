package com.nd.smartcan.appfactory.vm;

import android.content.Intent;

import com.nd.smartcan.appfactory.AppFactory;

/** Stand-in for the app-factory's page wrapper: an Intent for the named Activity of this app. */
public class PageWrapper {
    private final Intent intent;

    public PageWrapper(String activityClassName) {
        intent = new Intent().setClassName(AppFactory.instance().getApplicationContext(), activityClassName);
    }

    public Intent getIntent() {
        return intent;
    }
}
