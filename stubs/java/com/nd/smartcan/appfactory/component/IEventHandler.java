package com.nd.smartcan.appfactory.component;

import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

/** Stand-in for the app-factory's keyed event handler. */
public interface IEventHandler {
    MapScriptable receiveEvent(SmcContext context, String methodName, MapScriptable param);
}
