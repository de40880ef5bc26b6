package com.nd.sdp.im.bigconv.view.presenter;

import java.util.List;

import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.roles.http.RoleInfo;

/**
 * Loads a big group's members page by page, with the group's roles.
 */
public interface IBigGroupMemberBasePresenter {
    /**
     * Stops the load in progress; the presenter is not used again.
     */
    void cancelAll();

    void getMembersByPage(int pageIndex, int pageCount);

    /**
     * The member list screen.
     */
    interface View {
        void showProgressDialog();

        void dismissProgressDialog();

        void toast(String msg);

        void getDataSuccess(List<GroupMember> members, List<RoleInfo> roles);
    }
}
