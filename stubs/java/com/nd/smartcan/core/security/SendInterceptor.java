package com.nd.smartcan.core.security;

/** Stand-in for the smartcan send interceptor: true blocks the message. */
public interface SendInterceptor {
    boolean intercept();
}
