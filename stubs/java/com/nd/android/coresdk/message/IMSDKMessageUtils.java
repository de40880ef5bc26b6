package com.nd.android.coresdk.message;

import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.search.history.HistoryMsg;

/** Stand-in for the IM core's message helpers. */
public final class IMSDKMessageUtils {
    private IMSDKMessageUtils() {
    }

    /** A history record as a message of a conversation (the type is the conversation's kind). */
    public static IMMessage translateHistoryMsg(HistoryMsg history, String conversationId, int type) {
        return new IMMessage(conversationId, history.getSender(), history.getContent(), history.getMsgId(), history.getTime());
    }
}
