package com.nd.sdp.component.qa_government;

/**
 * The JS object "biz.ifaq" that the component registers for its H5 pages.
 */
public class QAJsBridge {

    /**
     * The IM message count of the chat list, set on each badge change.
     */
    public static int msgImCount;

    private boolean mShowMsgCount;

    public void setShowMsgCount(boolean showMsgCount) {
        mShowMsgCount = showMsgCount;
    }

    /**
     * Releases the audio recorder when the add-answer page closes.
     */
    public void releaseAudioRecord() {
    }
}
