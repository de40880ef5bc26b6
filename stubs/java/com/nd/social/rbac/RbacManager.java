package com.nd.social.rbac;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.social.rbacsdk.bean.RbacRoleInfo;
import com.nd.social.rbacsdk.bean.RbacRoleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Stand-in for the RBAC SDK: an in-memory store per user of roles and of the resource codes they
 * are refused (every code is allowed unless refused); the signed-in user's are "mine".
 */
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
        private final Map<Long, Set<String>> refused = new HashMap<>();

        /** Gives a user the roles that the RBAC service would hold for them. */
        public synchronized void setRoles(long uid, List<RbacRoleInfo> userRoles) {
            roles.put(uid, new ArrayList<>(userRoles));
        }

        /** Refuses a user a resource code, as the RBAC service would. */
        public synchronized void refuse(long uid, String code) {
            if (!refused.containsKey(uid)) {
                refused.put(uid, new HashSet<String>());
            }
            refused.get(uid).add(code);
        }

        /** Whether the signed-in user may use a resource code. */
        public Observable<Boolean> isAllowed(final String code) {
            return Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    synchronized (ResourceManager.this) {
                        Set<String> mine = refused.get(UCManager.getInstance().getCurrentUserId());
                        return mine == null || !mine.contains(code);
                    }
                }
            });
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
