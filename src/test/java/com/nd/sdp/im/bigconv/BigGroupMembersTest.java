/*
 * Drives the big-group member list through the example screen and through the presenter directly,
 * with group data seeded on the local IM manager. Each test puts a server-side member list under a
 * group id and opens the screen with that id. It waits for the progress dialog to close, then
 * reads the list rows or the latest toast. The helpers find the "more" button and the list by
 * their position under the content view. Together the tests fix the page size, when roles are
 * read, the offline fallback, the failure messages and what cancelling does.
 */
package com.nd.sdp.im.bigconv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.app.factory.shoukaiwuye.Screens;
import com.nd.sdp.im.bigconv.view.presenter.BigGroupMemberBasePresenter;
import com.nd.sdp.im.bigconv.view.presenter.IBigGroupMemberBasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import examples.BigGroupMembersExampleActivity;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.roles.GroupRoleManager;
import nd.sdp.android.im.sdk.group.roles.http.RoleInfo;

import static com.nd.app.factory.shoukaiwuye.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Big-group members through the example screen that calls the presenter. */
@RunWith(RobolectricTestRunner.class)
public class BigGroupMembersTest {
    /**
     * Builds members with ids 0 to count-1, names made of the prefix plus the id, role "owner" for
     * id 0 and "member" for the rest; members("m", 3) gives m0/owner, m1/member, m2/member.
     */
    private static List<GroupMember> members(String prefix, int count) {
        List<GroupMember> members = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            members.add(new GroupMember(i, prefix + i, i == 0 ? "owner" : "member"));
        }
        return members;
    }

    /**
     * The screen reads the group id as a String extra; setup() takes the activity through create,
     * start and resume, so loading has begun when this returns.
     */
    private static ActivityController<BigGroupMembersExampleActivity> open(long gid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigGroupMembersExampleActivity.class)
                .putExtra("gid", String.valueOf(gid));
        return Robolectric.buildActivity(BigGroupMembersExampleActivity.class, intent).setup();
    }

    /**
     * Relies on the example layout putting the list at index 1 of the content view's first child;
     * reordering that layout breaks every lookup.
     */
    private static ListView list(Activity screen) {
        return (ListView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    /**
     * Index 0 of the same container is taken to be the control that asks for the next page.
     */
    private static void more(Activity screen) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
    }

    /**
     * Only works once the screen has shown a dialog, because it polls the latest one until it is
     * no longer showing or the 2000 limit runs out.
     */
    private static void waitForLoad() throws InterruptedException {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000);
    }

    @Test
    public void membersComePageByPageWithTheirRolesFetchedOnce() throws Exception {
        // 25 members against a page of 20 leaves 5 for the second page.
        _IMManager.instance.getMyGroups().putServerGroup(101, members("m", 25));
        GroupRoleManager.INSTANCE.putGroupRoles("101", Arrays.asList(new RoleInfo("owner", "Owner"), new RoleInfo("member", "Member")));
        Activity screen = open(101).get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // shown, and hidden once loaded
        waitForLoad();
        ListView list = list(screen);
        // The first page holds 20 rows, m0 to m19, each labelled with its role's display name.
        assertEquals(20, list.getCount());
        assertEquals("m0 (Owner)", list.getItemAtPosition(0));
        assertEquals("m19 (Member)", list.getItemAtPosition(19));

        // The server renames the member role before the second page; if roles were fetched again,
        // row 24 would read "m24 (Renamed)", so the old label proves they were read once.
        GroupRoleManager.INSTANCE.putGroupRoles("101", Arrays.asList(new RoleInfo("member", "Renamed")));
        more(screen);
        waitForLoad();
        // 20 rows from the first page plus the 5 left over make 25.
        assertEquals(25, list.getCount());
        assertEquals("m24 (Member)", list.getItemAtPosition(24));
    }

    @Test
    public void pagingPastTheEndToastsTheDefaultFailure() throws Exception {
        // Exactly 20 members fill the first page, so the next request finds nothing; the list
        // stays at 20 and the toast shows the app's generic failure text.
        _IMManager.instance.getMyGroups().putServerGroup(102, members("p", 20));
        Activity screen = open(102).get();
        waitForLoad();
        more(screen);
        waitForLoad();
        assertEquals(20, list(screen).getCount());
        assertEquals(screen.getString(R.string.im_chat_fetch_group_detail_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheLocalCopyServesAndASyncFailureToastsTheServersMessage() throws Exception {
        _IMManager.instance.getMyGroups().putServerGroup(103, members("old", 3));
        // An online open stores the "old" members locally before the server copy changes.
        open(103);
        waitForLoad();
        _IMManager.instance.getMyGroups().putServerGroup(103, members("new", 3));
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline part of this test.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // With no active network the screen shows the stored "old" rows, not the "new" server
        // data.
        Activity screen = open(103).get();
        waitForLoad();
        assertEquals("old0", list(screen).getItemAtPosition(0)); // no roles on the server: none shown
        shadowOf(network).setActiveNetworkInfo(online);

        // Once the group is gone from the server, the list is empty and the toast carries the
        // server's own error text.
        _IMManager.instance.getMyGroups().removeServerGroup(103);
        screen = open(103).get();
        waitForLoad();
        assertEquals(0, list(screen).getCount());
        assertEquals("group 103 is not on the IM server", ShadowToast.getTextOfLatestToast());

        open(104).get(); // a group that nobody has
        waitForLoad();
        // For a group neither the server nor local storage has, the generic failure text is shown
        // instead of a server message.
        assertEquals(screen.getString(R.string.im_chat_fetch_group_detail_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelDropsTheLoadInProgress() throws Exception {
        _IMManager.instance.getMyGroups().putServerGroup(105, members("c", 5));
        List<String> calls = new ArrayList<>();
        // The presenter is built directly with a view that records each callback, so the order and
        // number of callbacks can be checked.
        IBigGroupMemberBasePresenter presenter = new BigGroupMemberBasePresenter(105, new IBigGroupMemberBasePresenter.View() {
            @Override
            public void showProgressDialog() {
                calls.add("show");
            }

            @Override
            public void dismissProgressDialog() {
                calls.add("dismiss");
            }

            @Override
            public void toast(String msg) {
                calls.add(msg);
            }

            @Override
            public void getDataSuccess(List<GroupMember> members, List<RoleInfo> roles) {
                calls.add("data");
            }
        }, RuntimeEnvironment.getApplication());
        presenter.getMembersByPage(0, 10);
        presenter.cancelAll();
        // The sleep and idle let any background work finish and post to the main thread; without
        // them an unfinished load would pass the check for the wrong reason.
        Thread.sleep(200);
        Screens.idle();
        // Only "show" may appear: after cancelAll there is no dismiss, no data and no toast.
        assertEquals("[show]", calls.toString());
    }
}
