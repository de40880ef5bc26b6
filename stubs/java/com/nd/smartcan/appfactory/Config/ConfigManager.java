package com.nd.smartcan.appfactory.Config;

import com.nd.smartcan.appfactory.Config.Bean.ConfigBean;

import java.util.HashMap;
import java.util.Map;

/** Stand-in: a component bean and a service bean per component id, empty until the settings fill them. */
public class ConfigManager implements IConfigManager {
    private final Map<String, ConfigBean> components = new HashMap<>();
    private final Map<String, ConfigBean> services = new HashMap<>();

    @Override
    public ConfigBean getServiceBean(String componentId) {
        return bean(services, componentId);
    }

    @Override
    public ConfigBean getComponentConfigBean(String componentId) {
        return bean(components, componentId);
    }

    private static ConfigBean bean(Map<String, ConfigBean> beans, String componentId) {
        ConfigBean bean = beans.get(componentId);
        if (bean == null) {
            bean = new ConfigBean();
            beans.put(componentId, bean);
        }
        return bean;
    }
}
