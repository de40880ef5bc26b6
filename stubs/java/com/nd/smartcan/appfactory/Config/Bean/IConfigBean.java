package com.nd.smartcan.appfactory.Config.Bean;

/** Stand-in for the app-factory's component or service properties. */
public interface IConfigBean {
    String getProperty(String key, String defaultValue);

    boolean getPropertyBool(String key, boolean defaultValue);
}
