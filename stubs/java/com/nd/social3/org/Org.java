package com.nd.social3.org;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.uc.authentication.UCAuthenticationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the org SDK: the org directory answers from the same in-memory account service as UC
 * (a user's real name and birthday are its org extra info "real_name" and "birthday").
 */
public final class Org {
    private static final IOrgManager MANAGER = new IOrgManager() {
        @Override
        public ThirdAccounts getThirdAccounts() throws OrgException, ResourceException {
            if (UCManager.getInstance().getCurrentUser() == null) {
                throw new OrgException("nobody is signed in");
            }
            List<ThirdAccounts.ThridAccountInfo> accounts = new ArrayList<>();
            for (String[] account : UCAuthenticationManager.getInstance().boundAccounts()) {
                accounts.add(new ThirdAccounts.ThridAccountInfo(account[0], account[1], account[2]));
            }
            return new ThirdAccounts(accounts);
        }

        @Override
        public UserInfo getUserInfo(long uid) throws OrgException {
            try {
                User user = UCManager.getInstance().getUserById(uid, null, false);
                Map<String, Object> info = user.getOrgExinfo();
                return new UserInfo(uid, user.getNickName(), (String) info.get("real_name"), (String) info.get("birthday"));
            } catch (DaoException e) {
                throw new OrgException(e.getMessage());
            }
        }
    };

    private Org() {
    }

    public static IOrgManager getIOrgManager() {
        return MANAGER;
    }
}
