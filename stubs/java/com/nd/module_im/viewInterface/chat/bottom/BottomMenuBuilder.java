package com.nd.module_im.viewInterface.chat.bottom;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.viewInterface.chat.bottomMenu.BottomFunction;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM chat host's builder of a default function list. */
public class BottomMenuBuilder {
    private final List<IBottomFunction> functions = new ArrayList<>();

    public BottomMenuBuilder enableSmallVideo() {
        functions.add(new BottomFunction("video"));
        return this;
    }

    public BottomMenuBuilder enableCamera(Runnable cameraAction) {
        functions.add(new BottomFunction("camera"));
        return this;
    }

    public BottomMenuBuilder enablePhoto() {
        functions.add(new BottomFunction("photo"));
        return this;
    }

    public BottomMenuBuilder enableBurn(Runnable switchBurnAction, boolean burnMode) {
        functions.add(new BottomFunction("ephemerality"));
        return this;
    }

    public List<IBottomFunction> build() {
        return functions;
    }
}
