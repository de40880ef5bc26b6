/*
 * Tests the user lookup helper against users put straight into the account manager singleton. A
 * lookup by the blocking, stream or batch call fills a memory cache that the cache getter then
 * answers from, and unknown uids give null or are left out. It also checks the display-name
 * fallbacks, birthday matching, the signed-in uid and guest mode, and list rows that show a uid
 * until its name arrives. The singleton and the cache outlive each test, so each test uses its own
 * uid range (81xx, 82xx and so on).
 */
package com.nd.sdp.cq.commonres;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.app.factory.shoukaiwuye.Screens;
import com.nd.sdp.cq.commonres.user.UserAdapterHelper;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.social3.org.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import examples.UserNamesExampleActivity;

import static com.nd.app.factory.shoukaiwuye.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Users for screens through UserAdapterHelper. */
@RunWith(RobolectricTestRunner.class)
public class UserAdapterHelperTest {
    /**
     * Registers a user with the nick, a 0 third argument and an info map whose "real_name" and
     * "birthday" keys are always present, even with null values, so that later lookups find it in
     * UCManager.
     */
    private static void put(long uid, String nick, String realName, String birthday) {
        Map<String, Object> info = new HashMap<>();
        info.put("real_name", realName);
        info.put("birthday", birthday);
        UCManager.getInstance().putUser(new User(uid, nick, 0, info));
    }

    @Test
    public void usersComeBlockingAsAStreamInABatchAndThenFromMemory() {
        put(8101, "Ann", "Ann Lee", null);
        // The cache is still empty for 8101 here; only the blocking getUser on the next line fills
        // it.
        assertNull(UserAdapterHelper.getUserInfoFromCache(8101));
        assertEquals("Ann", UserAdapterHelper.getUser(8101).getNickName());
        assertEquals("Ann", UserAdapterHelper.getUserInfoFromCache(8101).getNickName());
        // 8199 was never put, so the stream emits one null rather than an error.
        assertNull(UserAdapterHelper.getUserObservable(8199).toBlocking().single());
        put(8102, "Bo", null, null);
        // The batch drops the unknown 8199 and keeps 8102, so the list has one entry.
        List<UserInfo> users = UserAdapterHelper.getUsers(Arrays.asList(8102L, 8199L));
        assertEquals(1, users.size());
        assertEquals(8102, users.get(0).getUid());
    }

    @Test
    public void namesBirthdaysAndTheSignedInUser() {
        // The nick wins; an empty nick falls back to the real name; with both null the uid itself,
        // as "1", is shown.
        assertEquals("Nick", UserAdapterHelper.getDisplayName(new UserInfo(1, "Nick", "Real", null)));
        assertEquals("Real", UserAdapterHelper.getDisplayName(new UserInfo(1, "", "Real", null)));
        assertEquals("1", UserAdapterHelper.getDisplayName(new UserInfo(1, null, null, null)));
        Calendar day = Calendar.getInstance();
        // With today as "yyyy-MM-dd", substring(4) is "-MM-dd", giving "1990-MM-dd" for the same
        // day in another year. substring(5) is the bare "MM-dd", and the full date is checked with
        // the flag set to true.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        assertTrue(UserAdapterHelper.isBirthdayToday(new UserInfo(1, "N", null, "1990" + today.substring(4))));
        assertTrue(UserAdapterHelper.isBirthdayToday(today.substring(5), false));
        assertFalse(UserAdapterHelper.isBirthdayToday(today, true));
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(UserAdapterHelper.isBirthdayToday(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), false));

        // A logged-in user's uid is reported; after logout the uid is 0 and guest mode is on.
        UCManager.getInstance().login(new User(8201));
        assertEquals(8201, UserAdapterHelper.getCurrentUserUid());
        assertFalse(UserAdapterHelper.isGuestMode());
        UCManager.getInstance().logout();
        assertEquals(0, UserAdapterHelper.getCurrentUserUid());
        assertTrue(UserAdapterHelper.isGuestMode());
    }

    @Test
    public void rowsShowTheUidThenTheLookedUpName() throws Exception {
        put(8301, "Cy", null, null);
        // Uids go in as one comma-separated extra; 8301 is known and 8399 is not.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserNamesExampleActivity.class).putExtra("uids", "8301,8399");
        UserNamesExampleActivity screen = Robolectric.buildActivity(UserNamesExampleActivity.class, intent).setup().visible().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        // Measuring and laying out at 480x800 makes the ListView create its row views; without it
        // getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The first row starts with the uid and changes to "Cy" once the lookup ends. The unknown
        // 8399 keeps its uid text.
        waitFor(() -> ((TextView) list.getChildAt(0)).getText().toString().equals("Cy"), 2000);
        assertEquals("8399", ((TextView) list.getChildAt(1)).getText().toString());

        TextView row = new TextView(screen);
        // The formatter gets the name and the user. 8301 is cached by now, so the text is set
        // synchronously.
        UserAdapterHelper.displayUser(8301, row, (name, user) -> user == null ? "?" : name + "!");
        assertEquals("Cy!", row.getText().toString()); // from memory at once
    }

    @Test
    public void aRecycledRowKeepsItsNewUsersName() throws Exception {
        put(8401, "Old", null, null);
        put(8402, "New", null, null);
        // Caching 8402 first lets displayUser(8402) below set its text at once.
        UserAdapterHelper.getUser(8402);
        TextView row = new TextView(RuntimeEnvironment.getApplication());
        // 8401 is not cached, so the row shows the placeholder while the lookup runs.
        UserAdapterHelper.displayUser(8401, row, "…");
        assertEquals("…", row.getText().toString());
        for (int i = 0; i < 200 && UserAdapterHelper.getUserInfoFromCache(8401) == null; i++) {
            Thread.sleep(10); // the lookup for 8401 ends in the background; its answer waits for the main thread
        }
        // The row is reused for 8402 while the answer for 8401 is still queued for the main
        // thread.
        UserAdapterHelper.displayUser(8402, row);
        assertEquals("New", row.getText().toString());
        Thread.sleep(50);
        // Running the queued 8401 answer must leave the row showing its newer user.
        Screens.idle();
        assertEquals("New", row.getText().toString());
    }
}
