package nd.sdp.android.im.sdk.group.roles;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.sdk.group.roles.http.RoleInfo;
import rx.Observable;

/** Stand-in for the IM SDK's group roles: the roles the IM server holds per group, as given to it. */
public enum GroupRoleManager {
    INSTANCE;

    private final Map<String, List<RoleInfo>> roles = new ConcurrentHashMap<>();

    /** The IM server holds these roles for the group. */
    public void putGroupRoles(String gid, List<RoleInfo> groupRoles) {
        roles.put(gid, new ArrayList<>(groupRoles));
    }

    /** The group's roles from the server, null when it holds none. */
    public Observable<List<RoleInfo>> getGroupRolesObservable(Context context, final String gid) {
        return Observable.fromCallable(new Callable<List<RoleInfo>>() {
            @Override
            public List<RoleInfo> call() {
                List<RoleInfo> groupRoles = roles.get(gid);
                return groupRoles == null ? null : new ArrayList<>(groupRoles);
            }
        });
    }
}
