package com.nd.sdp.uc.interceptor;

/**
 * The end of a login check: go on, or stop with the reason.
 */
public interface InterceptorCallback {
    void onContinue(InterceptorParam param);

    void onInterrupt(Throwable exception);
}
