package com.nd.hy.android.error.log.util;

import com.nd.hy.android.error.log.model.RequestMessage;
import com.nd.hy.android.error.log.model.ResourceMessage;
import com.nd.hy.android.error.log.model.ResourceType;

/** Stand-in for the error-log SDK's report parts. */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static ResourceMessage buildResourceMessage(ResourceType type, String title, String id, String url) {
        return new ResourceMessage(type, title, id, url);
    }

    public static RequestMessage buildRequestMessage(String url, String method, String header, String body) {
        return new RequestMessage(url, method, header, body);
    }
}
