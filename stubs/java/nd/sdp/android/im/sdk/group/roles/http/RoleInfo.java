package nd.sdp.android.im.sdk.group.roles.http;

/** Stand-in for the IM SDK's group role: its id and name. */
public class RoleInfo {
    private final String roleId;
    private final String name;

    public RoleInfo(String roleId, String name) {
        this.roleId = roleId;
        this.name = name;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getName() {
        return name;
    }
}
