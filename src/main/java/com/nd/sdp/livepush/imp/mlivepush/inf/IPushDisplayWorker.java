package com.nd.sdp.livepush.imp.mlivepush.inf;

/**
 * What the push screen asks of its preview part.
 */
public interface IPushDisplayWorker {
    void doSwitchCamera();

    void doStartPush();

    void doStopPush();

    void setShareVisible(int visible);
}
