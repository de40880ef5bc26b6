package com.nd.uc.authentication;

import com.nd.smartcan.core.restful.ResourceException;

/** Stand-in for the UC SDK's signed-in user: binds and unbinds third-party accounts at the UC service. */
public class CurrentUser {
    private final long uid;

    CurrentUser(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void bindThirdPlatform(String thirdUserId, String appKey, String platformType, String accessToken, String extra)
            throws ResourceException {
        UCAuthenticationManager.getInstance().bind(uid, thirdUserId, appKey, platformType, accessToken);
    }

    public void unbindThirdUser(String appId, String platformType, String openId) throws ResourceException {
        UCAuthenticationManager.getInstance().unbind(uid, appId, platformType, openId);
    }
}
