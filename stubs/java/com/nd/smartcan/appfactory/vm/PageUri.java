package com.nd.smartcan.appfactory.vm;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app-factory's page address. For cmp://&lt;component id&gt;/&lt;page&gt;?k=v it gives the
 * component id and page name; for any URL the query after the first '?' as a decoded map (null when none).
 */
public class PageUri {
    public static final String CMP = "cmp://";

    private final String pageUrl;
    private String componentId;
    private String pageName;
    private Map<String, String> param;

    public PageUri(String url) {
        pageUrl = url;
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        if (path.startsWith(CMP)) {
            path = path.substring(CMP.length());
            int slash = path.indexOf('/');
            componentId = slash < 0 ? path : path.substring(0, slash);
            pageName = slash < 0 ? "" : path.substring(slash + 1);
        }
        if (query >= 0) {
            param = new LinkedHashMap<>();
            for (String pair : url.substring(query + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                param.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The component id of a cmp:// address, or null for other URLs. */
    public String getComponentId() {
        return componentId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public Map<String, String> getParam() {
        return param;
    }
}
