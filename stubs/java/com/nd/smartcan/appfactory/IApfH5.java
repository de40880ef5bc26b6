package com.nd.smartcan.appfactory;

import com.nd.smartcan.appfactory.component.WebviewObserver;

/** Stand-in for the app-factory's H5 service. */
public interface IApfH5 {
    void regiesterWebviewObserver(String url, WebviewObserver observer);
}
