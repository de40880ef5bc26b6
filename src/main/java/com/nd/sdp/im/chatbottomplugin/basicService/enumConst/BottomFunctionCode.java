/*
 * Names the functions offered in the chat bottom extension bar. Each constant is tied to the
 * lowercase code string that getValue returns.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.enumConst;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 底部拓展栏功能组件code
 */
public enum BottomFunctionCode {

    Location("location"),
    Cloud("cloud"),
    Video("video"),
    RedEnvelop("redenvelop"),
    Erp("erp"),
    Camera("camera"),
    Photo("photo"),
    VideoChat("videochat"),
    VoiceChat("voicechat"),
    Conference("conference"),
    TimerMessage("timermessage"),
    /**
     * The constant name differs from its code: Writing carries handwriting. Matching against
     * server codes must use getValue, not name().
     */
    Writing("handwriting"),
    Scrawl("scrawl"),
    File("file"),
    Collection("collection"),
    Ephemerality("ephemerality"),
    ShakeWindow("shakewindow");

    private String mValue = "";

    BottomFunctionCode(String pValue) {
        this.mValue = pValue;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getValue() {
        return mValue;
    }
}
