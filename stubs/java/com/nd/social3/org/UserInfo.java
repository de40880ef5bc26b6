package com.nd.social3.org;

/** Stand-in for the org SDK's user: uid, nick name, real name and birthday (yyyy-MM-dd). */
public class UserInfo {
    private final long uid;
    private final String nickName;
    private final String realName;
    private final String birthday;

    public UserInfo(long uid, String nickName, String realName, String birthday) {
        this.uid = uid;
        this.nickName = nickName;
        this.realName = realName;
        this.birthday = birthday;
    }

    public long getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getBirthday() {
        return birthday;
    }
}
