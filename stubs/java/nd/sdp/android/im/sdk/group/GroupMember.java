package nd.sdp.android.im.sdk.group;

/** Stand-in for the IM SDK's group member: uid, nick name and group role. */
public class GroupMember {
    private final long uid;
    private final String nickName;
    private final String roleId;

    public GroupMember(long uid, String nickName, String roleId) {
        this.uid = uid;
        this.nickName = nickName;
        this.roleId = roleId;
    }

    public long getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRoleId() {
        return roleId;
    }
}
