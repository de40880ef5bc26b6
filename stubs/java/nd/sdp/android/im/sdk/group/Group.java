package nd.sdp.android.im.sdk.group;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM SDK's group: its id and the members its local database holds. */
public class Group {
    private final long gid;
    private volatile List<GroupMember> membersInDb = new ArrayList<>();

    Group(long gid) {
        this.gid = gid;
    }

    public long getGid() {
        return gid;
    }

    void setMembersInDb(List<GroupMember> members) {
        membersInDb = new ArrayList<>(members);
    }

    /** One page of the local members: pageSize of them from pageIndex * pageSize on. */
    public List<GroupMember> getMembersFromDb(int pageIndex, int pageSize) {
        List<GroupMember> members = membersInDb;
        int from = Math.min(pageIndex * pageSize, members.size());
        return new ArrayList<>(members.subList(from, Math.min(from + pageSize, members.size())));
    }
}
