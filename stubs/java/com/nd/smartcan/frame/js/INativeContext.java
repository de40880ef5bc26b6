package com.nd.smartcan.frame.js;

import android.content.Context;

import org.json.JSONObject;

/** Stand-in for the smartcan JS frame's call context: the screen, and the answer to the page. */
public interface INativeContext {
    Context getContext();

    void success(JSONObject result);

    void fail(String message);

    void fail(JSONObject result);
}
