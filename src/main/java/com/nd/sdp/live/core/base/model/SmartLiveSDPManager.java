package com.nd.sdp.live.core.base.model;

import android.widget.ImageView;

import com.nd.richeditor.utils.image.ImageUtils;
import com.nd.smartcan.accountclient.UCManager;

/**
 * The live module's view of the app: the signed-in user's org and image loading.
 */
public enum SmartLiveSDPManager {
    instance;

    /**
     * The signed-in user's org id, 0 when there is none.
     */
    public long getOrgID() {
        return UCManager.getInstance().getCurrentUser() == null ? 0
                : UCManager.getInstance().getCurrentUser().getUser().getOrgId();
    }

    public static void displayImage(ImageView view, String url) {
        ImageUtils.showImage(view, url, null);
    }
}
