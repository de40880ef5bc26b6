package nd.sdp.android.im.sdk;

import nd.sdp.android.im.sdk.group.MyGroups;

/** Stand-in for the IM SDK's entry point: the signed-in user's groups. */
public class _IMManager {
    public static final _IMManager instance = new _IMManager();

    private final MyGroups myGroups = new MyGroups();

    public MyGroups getMyGroups() {
        return myGroups;
    }
}
