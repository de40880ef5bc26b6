package com.nd.smartcan.appfactory.businessInterface;

import java.util.Map;

/** Stand-in for the app-factory contract of generated config classes such as G_app_announce. */
public interface IJsonMapCreator {
    Map<String, Object> createMap();
}
