package com.mars.chatroom.core.im.presenter;

import java.util.List;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import rx.Observable;

/** Stand-in for the chat room's source of a replay's chat history, a page at a time. */
public interface IReplayChatHistroy {
    Observable<List<ISDPMessage>> getHistoryMessages(int offset, int limit);
}
