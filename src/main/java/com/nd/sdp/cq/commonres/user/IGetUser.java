package com.nd.sdp.cq.commonres.user;

import com.nd.social3.org.UserInfo;

import java.util.List;

/**
 * Where users come from.
 */
public interface IGetUser {
    /**
     * From memory, else the org directory (off the main thread); null when there is no such user.
     */
    UserInfo getUser(long uid);

    /**
     * The users of those uids that exist.
     */
    List<UserInfo> getUsers(List<Long> uids);

    /**
     * From memory only; null when it was not looked up yet.
     */
    UserInfo getUserFromMemory(long uid);
}
