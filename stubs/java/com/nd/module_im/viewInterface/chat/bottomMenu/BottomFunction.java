package com.nd.module_im.viewInterface.chat.bottomMenu;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;

/** Stand-in for the IM chat host's built-in input-panel function, named by its server code. */
public class BottomFunction implements IBottomFunction {
    private final String code;

    public BottomFunction(String code) {
        this.code = code;
    }

    @Override
    public String getServerConfigCode() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }
}
