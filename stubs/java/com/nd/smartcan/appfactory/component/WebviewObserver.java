package com.nd.smartcan.appfactory.component;

/** Stand-in for the app-factory's H5 page observer type. */
public interface WebviewObserver {
}
