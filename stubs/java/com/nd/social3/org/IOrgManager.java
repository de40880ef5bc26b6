package com.nd.social3.org;

import com.nd.smartcan.core.restful.ResourceException;

/** Stand-in for the org SDK's manager. */
public interface IOrgManager {
    ThirdAccounts getThirdAccounts() throws OrgException, ResourceException;

    /** A user of the org directory. */
    UserInfo getUserInfo(long uid) throws OrgException;
}
