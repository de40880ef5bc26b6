package com.nd.richeditor.sdk.session;

import com.nd.richeditor.sdk.bean.Session;

/** Stand-in for the rich editor's session source. */
public interface SessionConfig {
    Session createSession(String url) throws Exception;
}
