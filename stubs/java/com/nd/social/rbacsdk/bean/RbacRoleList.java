package com.nd.social.rbacsdk.bean;

import java.util.List;

/** Stand-in for the RBAC SDK's role list. */
public class RbacRoleList {
    private final List<RbacRoleInfo> roleList;

    public RbacRoleList(List<RbacRoleInfo> roleList) {
        this.roleList = roleList;
    }

    public List<RbacRoleInfo> getRoleList() {
        return roleList;
    }
}
