package com.nd.android.coresdk.message.search.history;

/** Stand-in for the IM core's history record. */
public class HistoryMsg {
    private String sender;
    private long msgId;
    private String time;
    private String content;

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
