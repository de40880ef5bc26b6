package com.nd.smartcan.appfactory;

import android.content.Context;

import com.nd.smartcan.appfactory.component.IEventHandler;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

/** Stand-in for the app-factory's event service. */
public interface IApfEvent {
    IEventHandler getEventHandler(String key);

    void addEventHandler(String key, IEventHandler handler);

    void triggerEvent(Context context, String event, MapScriptable param);

    void registerEvent(Context context, String event, String componentId, String methodName, boolean sync);

    void unRegisterEvent(Context context, String event, String componentId, String methodName, boolean sync);
}
