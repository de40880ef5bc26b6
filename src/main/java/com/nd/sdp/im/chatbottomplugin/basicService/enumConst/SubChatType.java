package com.nd.sdp.im.chatbottomplugin.basicService.enumConst;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 聊天子类型
 */
public enum SubChatType {

    /**
     * Each sub-kind holds an explicit int from 0 to 3. Compare by getValue, since those numbers
     * are set apart from ordinal().
     */
    Department(0),
    Normal(1),
    Course(2),
    Recommend(3);

    private int mValue = 0;

    SubChatType(int pValue) {
        this.mValue = pValue;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getValue() {
        return mValue;
    }
}
