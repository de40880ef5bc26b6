package com.nd.smartcan.appfactory.Config.Bean;

import java.util.HashMap;
import java.util.Map;

/** Stand-in: the properties of one component or service, as the settings asset gives them. */
public class ConfigBean implements IConfigBean {
    private final Map<String, String> properties = new HashMap<>();

    @Override
    public String getProperty(String key, String defaultValue) {
        String value = properties.get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public boolean getPropertyBool(String key, boolean defaultValue) {
        String value = properties.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }
}
