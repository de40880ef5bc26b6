package com.nd.social.rbac;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.social.rbacsdk.bean.RbacRoleInfo;
import com.nd.social.rbacsdk.bean.RbacRoleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/** Stand-in for the RBAC SDK: an in-memory role store per user; the signed-in user's roles are "mine". */
public class RbacManager {
    private static final RbacManager INSTANCE = new RbacManager();
    private final ResourceManager resourceManager = new ResourceManager();

    public static RbacManager instance() {
        return INSTANCE;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public static class ResourceManager {
        private final Map<Long, List<RbacRoleInfo>> roles = new HashMap<>();

        /** Gives a user the roles that the RBAC service would hold for them. */
        public synchronized void setRoles(long uid, List<RbacRoleInfo> userRoles) {
            roles.put(uid, new ArrayList<>(userRoles));
        }

        private synchronized RbacRoleList myRoles() {
            List<RbacRoleInfo> mine = roles.get(UCManager.getInstance().getCurrentUserId());
            return new RbacRoleList(mine == null ? new ArrayList<RbacRoleInfo>() : new ArrayList<>(mine));
        }

        public Observable<RbacRoleList> getMyRbacRoleList(boolean forceNet, boolean withResources, boolean withOrg,
                                                          String scope, long orgId) {
            return Observable.fromCallable(new Callable<RbacRoleList>() {
                @Override
                public RbacRoleList call() {
                    return myRoles();
                }
            });
        }
    }
}
