package com.mars.chatroom.impl.im.interfac;

/** Stand-in for the chat room's view of its host screen. */
public interface IActivityInfo {
    int getScreenOrientation();
}
