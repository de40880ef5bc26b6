package com.nd.hy.android.error.log.model;

/** Stand-in for the error-log SDK's kinds of resource. */
public enum ResourceType {
    VIDEO, AUDIO, DOCUMENT
}
