package com.nd.smartcan.accountclient.core;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the UC account client's user: id, nick name, org and the org's extra info (gender, area...). */
public class User {
    private final long uid;
    private final String nickName;
    private final long orgId;
    private final Map<String, Object> orgExinfo;

    public User(long uid) {
        this(uid, String.valueOf(uid), 0, new HashMap<String, Object>());
    }

    public User(long uid, String nickName, long orgId, Map<String, Object> orgExinfo) {
        this.uid = uid;
        this.nickName = nickName;
        this.orgId = orgId;
        this.orgExinfo = orgExinfo;
    }

    public long getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public long getOrgId() {
        return orgId;
    }

    public Map<String, Object> getOrgExinfo() {
        return orgExinfo;
    }
}
