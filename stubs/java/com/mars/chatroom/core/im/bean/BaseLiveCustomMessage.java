package com.mars.chatroom.core.im.bean;

/** Stand-in for the chat room's live control message (not chat text): a command such as force_exit. */
public class BaseLiveCustomMessage {
    private final String cmd;

    public BaseLiveCustomMessage(String cmd) {
        this.cmd = cmd;
    }

    public String getCmd() {
        return cmd;
    }
}
