package com.nd.social3.org;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.uc.authentication.UCAuthenticationManager;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the org SDK: the org directory answers from the same in-memory account service as UC. */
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
    };

    private Org() {
    }

    public static IOrgManager getIOrgManager() {
        return MANAGER;
    }
}
