package com.nd.smartcan.appfactory.component;

/** Stand-in for the app-factory's page-result callback. */
public interface ICallBackListener {
}
