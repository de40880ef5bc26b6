package com.nd.hy.android.error.log.model;

/** Stand-in for the error-log SDK's resource part of a report. */
public class ResourceMessage {
    public final ResourceType type;
    public final String title;
    public final String id;
    public final String url;

    public ResourceMessage(ResourceType type, String title, String id, String url) {
        this.type = type;
        this.title = title;
        this.id = id;
        this.url = url;
    }
}
