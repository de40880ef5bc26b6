package com.nd.smartcan.appfactory;

import android.content.Context;

/** Stand-in for the app-factory's page service. */
public interface IApfPage {
    void goPage(Context context, String url);
}
