package com.nd.smartcan.appfactory.appfactoryContextWrapper;

import android.content.Context;
import android.content.ContextWrapper;

/** Stand-in for the app-factory's context handed to event receivers. */
public class SmcContext extends ContextWrapper {
    public SmcContext(Context base) {
        super(base);
    }
}
