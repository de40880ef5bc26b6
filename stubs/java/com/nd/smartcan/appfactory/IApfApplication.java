package com.nd.smartcan.appfactory;

import java.util.Map;

/** Stand-in for the app-factory's application info. */
public interface IApfApplication {
    Map<String, Object> getAppSupportedLanguagesMap();
}
