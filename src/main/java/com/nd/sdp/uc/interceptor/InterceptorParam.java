package com.nd.sdp.uc.interceptor;

import android.content.Context;

/**
 * What a login check runs with: the screen that asks.
 */
public class InterceptorParam {
    private Context mContext;

    public InterceptorParam withContext(Context context) {
        mContext = context;
        return this;
    }

    public Context getContext() {
        return mContext;
    }
}
