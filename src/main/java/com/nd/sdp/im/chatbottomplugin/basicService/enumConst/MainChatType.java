package com.nd.sdp.im.chatbottomplugin.basicService.enumConst;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 聊天主类型
 */
public enum MainChatType {

    /**
     * Each chat kind carries an explicit int from 0 to 5, returned by getValue and set apart from
     * ordinal().
     */
    P2p(0),
    Group(1),
    Psp(2),
    Agent(3),
    FileAssistant(4),
    Anonymous(5);

    private int mValue = 0;

    MainChatType(int pValue) {
        this.mValue = pValue;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getValue() {
        return mValue;
    }
}
