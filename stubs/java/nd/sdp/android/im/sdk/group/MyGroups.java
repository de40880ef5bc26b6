package nd.sdp.android.im.sdk.group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM SDK's groups of the user: the IM server's groups and members (as given to
 * it), and the local copies that fetching a group and syncing its members make.
 */
public class MyGroups {
    private final Map<Long, List<GroupMember>> server = new ConcurrentHashMap<>();
    private final Map<Long, Group> local = new ConcurrentHashMap<>();

    /** The IM server holds a group with these members (replacing any earlier ones). */
    public void putServerGroup(long gid, List<GroupMember> members) {
        server.put(gid, new ArrayList<>(members));
    }

    /** The IM server no longer holds the group; local copies stay. */
    public void removeServerGroup(long gid) {
        server.remove(gid);
    }

    public Group getLocalGroupByGid(long gid) {
        return local.get(gid);
    }

    /** Fetches the group from the server and keeps a local copy; null when the server has none. */
    public Group getGroup(long gid) {
        if (!server.containsKey(gid)) {
            return null;
        }
        Group group = new Group(gid);
        local.put(gid, group);
        return group;
    }

    /** Syncs the group's members from the server into the local database. */
    public void updateGroupMember(long gid) throws GroupException {
        List<GroupMember> members = server.get(gid);
        Group group = local.get(gid);
        if (members == null || group == null) {
            throw new GroupException("group " + gid + " is not on the IM server");
        }
        group.setMembersInDb(members);
    }
}
