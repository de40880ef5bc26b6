package com.nd.module_im.im.presenter;

/** Stand-in for the IM chat host's one-to-one chat screen info. */
public interface IChatP2PFragmentInfoProvider {
    ChatBottomView getChatBottomView();

    Runnable getSwitchBurnAction();

    interface ChatBottomView {
        Runnable getCameraAction();
    }
}
