package com.nd.sdp.livepush.core.base.dao;

import android.util.Log;

import com.nd.social.rbac.RbacManager;

import rx.Observable;

/**
 * The push module's rights, by RBAC resource code (true: allowed).
 */
public enum RbacFactory {
    Instance;

    public Observable<Boolean> check(String code) {
        return RbacManager.instance().getResourceManager().isAllowed(code);
    }

    public void log(String msg) {
        Log.d("RbacFactory", msg);
    }
}
