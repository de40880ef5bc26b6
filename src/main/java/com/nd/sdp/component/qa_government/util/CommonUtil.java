package com.nd.sdp.component.qa_government.util;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

/**
 * Helpers of the FAQ H5 pages.
 */
public class CommonUtil {

    /**
     * The event by which the H5 page shows or hides its loading indicator.
     */
    public static final String EVENT_LOADING = "biz_ifaq_loading_event";

    /**
     * Tells the H5 page to show or hide its loading indicator of a type.
     */
    public static void triggerLoadEvent(boolean show, int type) {
        MapScriptable<String, Object> param = new MapScriptable<>();
        param.put("show", show);
        param.put("type", type);
        AppFactory.instance().getIApfEvent().triggerEvent(AppFactory.instance().getApplicationContext(), EVENT_LOADING, param);
    }
}
