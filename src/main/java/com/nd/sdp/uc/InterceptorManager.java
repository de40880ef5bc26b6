package com.nd.sdp.uc;

import com.nd.sdp.uc.interceptor.InterceptorCallback;
import com.nd.sdp.uc.interceptor.InterceptorParam;
import com.nd.uc.authentication.UCAuthenticationManager;
import com.nd.uc.authentication.ui.UcLoginActivity;

/**
 * Login checks: a signed-in user with a live session goes on at once; anyone else goes through
 * the sign-in page first, and goes on only after signing in there.
 */
public class InterceptorManager {
    private static final InterceptorManager INSTANCE = new InterceptorManager();

    public static InterceptorManager getInstance() {
        return INSTANCE;
    }

    public void doCheckPersonLoginWithInterceptions(final InterceptorParam param, final InterceptorCallback callback) {
        if (UCAuthenticationManager.getInstance().isSessionValid()) {
            callback.onContinue(param);
            return;
        }
        UcLoginActivity.start(param.getContext(), new UcLoginActivity.Listener() {
            @Override
            public void onLogin() {
                callback.onContinue(param);
            }

            @Override
            public void onCancel() {
                callback.onInterrupt(new IllegalStateException("sign-in cancelled"));
            }
        });
    }
}
