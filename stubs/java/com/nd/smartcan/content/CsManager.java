package com.nd.smartcan.content;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.content.obj.CSClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Stand-in for the content service's address helper: a dentry id becomes its download address. */
public final class CsManager {
    private CsManager() {
    }

    /** The download address of a dentry id; an http(s) address stays as it is. */
    public static String getDownCsUrlByRangeDen(String dentryIdOrUrl) {
        if (dentryIdOrUrl == null || dentryIdOrUrl.isEmpty() || dentryIdOrUrl.startsWith("http://")
                || dentryIdOrUrl.startsWith("https://")) {
            return dentryIdOrUrl;
        }
        try {
            return AppFactory.instance().getConfigManager().getServiceBean(CSClient.CONFIG_ID)
                    .getProperty("content_service_host", "") + "/download?dentryId=" + URLEncoder.encode(dentryIdOrUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
