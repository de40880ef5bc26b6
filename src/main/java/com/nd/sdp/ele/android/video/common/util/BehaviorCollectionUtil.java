package com.nd.sdp.ele.android.video.common.util;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

/**
 * Analytics of the player: each event goes to the app's analytics collector as an app event
 * named after its event id.
 */
public enum BehaviorCollectionUtil {
    INSTANCE;

    public void onVideoLanguage(String eventId, String language) {
        send(eventId, "language", language);
    }

    public void onVideoRate(String eventId, float rate) {
        send(eventId, "rate", rate);
    }

    private void send(String eventId, String key, Object value) {
        MapScriptable<String, Object> param = new MapScriptable<>();
        param.put(key, value);
        AppFactory.instance().triggerEvent(AppFactory.instance().getApplicationContext(), eventId, param);
    }
}
