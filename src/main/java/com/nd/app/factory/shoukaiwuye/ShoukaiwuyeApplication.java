package com.nd.app.factory.shoukaiwuye;

import android.app.Application;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.generate.G_app_announce;

/** The start: hands the app's component list and its settings to the app-factory host. */
public class ShoukaiwuyeApplication extends Application {
    public static final String SETTINGS = "app_settings.json";

    @Override
    public void onCreate() {
        super.onCreate();
        AppFactory.instance().init(this, new G_app_announce(), SETTINGS);
    }
}
