package com.nd.sdp.live.core.rbac;

import android.util.Log;

import com.nd.social.rbac.RbacManager;

import rx.Observable;
import rx.functions.Action1;

/**
 * The live module's rights, by RBAC resource code (true: allowed). The share and reward rights
 * are also kept, loaded for the user who opens a live or replay, for the screens to read at once.
 */
public enum RbacFactory {
    Instance;

    public static boolean CLOSE_SHARE_LIVE = false;
    public static boolean CLOSE_LIVE_REWARD = false;

    public Observable<Boolean> check(String code) {
        return RbacManager.instance().getResourceManager().isAllowed(code);
    }

    public void log(String msg) {
        Log.d("RbacFactory", msg);
    }

    /**
     * Loads the share and reward rights.
     */
    public void loadFlags() {
        check("close_share_live").subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean allowed) {
                CLOSE_SHARE_LIVE = allowed;
            }
        });
        check("close_live_reward").subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean allowed) {
                CLOSE_LIVE_REWARD = allowed;
            }
        });
    }
}
