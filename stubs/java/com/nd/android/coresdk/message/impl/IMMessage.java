package com.nd.android.coresdk.message.impl;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/** Stand-in for the IM core's message: sender, text, id and time in a conversation. */
public class IMMessage implements ISDPMessage {
    private final String conversationId;
    private final String sender;
    private final String content;
    private final long msgId;
    private final String time;

    public IMMessage(String conversationId, String sender, String content, long msgId, String time) {
        this.conversationId = conversationId;
        this.sender = sender;
        this.content = content;
        this.msgId = msgId;
        this.time = time;
    }

    @Override
    public String getRawMessage() {
        return content;
    }

    @Override
    public String getSender() {
        return sender;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return sender + ": " + content;
    }
}
