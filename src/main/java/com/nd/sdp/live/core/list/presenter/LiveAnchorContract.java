/*
 * Pairs a presenter, which requests the anchor card and can be destroyed, with a view that takes
 * the loaded AnchorUser or a failure message.
 */
package com.nd.sdp.live.core.list.presenter;

import com.nd.sdp.live.core.list.bean.AnchorUser;

/**
 * The anchor card and what loads it.
 */
public interface LiveAnchorContract {
    interface Presenter {
        void destroy();

        void requestAnchorUserInfo();
    }

    interface View {
        void setAnchorUserInfo(AnchorUser anchorUser);

        void loadAnchorUserFail(String msg);
    }
}
