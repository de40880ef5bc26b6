package com.nd.smartcan.appfactory.Config;

import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;

/** Stand-in for the app-factory's config manager. */
public interface IConfigManager {
    IConfigBean getServiceBean(String componentId);

    IConfigBean getComponentConfigBean(String componentId);
}
