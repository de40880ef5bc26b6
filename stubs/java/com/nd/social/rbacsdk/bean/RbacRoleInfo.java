package com.nd.social.rbacsdk.bean;

/** Stand-in for the RBAC SDK's role. */
public class RbacRoleInfo {
    private final String code;
    private final String name;

    public RbacRoleInfo(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
