package com.nd.smartcan.appfactory.component;

import android.content.Context;
import android.support.v7.widget.Toolbar;

/** Stand-in for the app-factory's H5 page observer: the WebView screen calls it in its lifecycle. */
public interface IWebviewBackObserver extends WebviewObserver {
    boolean isUserDefaultBack(String currentUrl);

    void onCreate(Context context, Toolbar toolbar, String loadUrl);

    void onResume(Context context, Toolbar toolbar, String loadUrl);

    void onPause(Context context, Toolbar toolbar, String loadUrl);

    void onDestory(Context context, Toolbar toolbar, String loadUrl);

    void onUrlChange(Context context, String oldUrl, String newUrl);
}
