package com.nd.hy.android.error.log.model;

/** Stand-in for the error-log SDK's request part of a report. */
public class RequestMessage {
    public final String url;
    public final String method;
    public final String header;
    public final String body;

    public RequestMessage(String url, String method, String header, String body) {
        this.url = url;
        this.method = method;
        this.header = header;
        this.body = body;
    }
}
