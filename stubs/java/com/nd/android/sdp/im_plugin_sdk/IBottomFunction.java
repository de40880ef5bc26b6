package com.nd.android.sdp.im_plugin_sdk;

/** Stand-in for the IM plugin SDK's input-panel function. */
public interface IBottomFunction {
    /** The function's code in the server's chat-plugin config, e.g. "photo". */
    String getServerConfigCode();
}
