/*
 * startServers runs once for the class and fills StubServer, the account, role and group managers
 * and the media bodies from the JSON file. launch then grants permissions, gives Robolectric's
 * media player a length for each media URL and builds the launcher. If a page is named, it waits
 * for the page to start an activity and builds that activity from the started intent. After idling
 * the main looper, it lays out the decor view at 480 by 800, dumps the view tree and then draws
 * it. main runs only launch through JUnitCore, taking the page from its first argument, and exits
 * with 0 or 1.
 */
package com.nd.app.factory.shoukaiwuye;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.ui.LauncherActivity;
import com.nd.social.rbac.RbacManager;
import com.nd.social.rbacsdk.bean.RbacRoleInfo;
import com.nd.uc.authentication.UCAuthenticationManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.roles.GroupRoleManager;
import nd.sdp.android.im.sdk.group.roles.http.RoleInfo;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric through its Application, shows the launcher or the page named by
 * -Dlaunch.page (a cmp:// or http(s):// URL), prints the screen's view tree and writes target/screen.png.
 * Before the app starts, the server stand-in and the other stand-ins get the data of
 * stubs/start-data.json; the user grants the permissions that the manifest asks for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private static StubServer server;
    private static JsonNode data;

    @BeforeClass
    public static void startServers() throws IOException {
        server = StubServer.start(8765); // the port that app_settings.json names
        // path() returns a missing node rather than null for an absent key, so a missing section
        // makes its loop run zero times, and asText and asLong give "" and 0.
        data = new ObjectMapper().readTree(new File("stubs/start-data.json"));
        for (JsonNode user : data.path("users")) {
            UCManager.getInstance().putUser(new User(user.path("uid").asLong(), user.path("name").asText(),
                    user.path("org_id").asLong(), new HashMap<String, Object>()));
        }
        // Signs in before the roles are set, because setRoles is keyed by the uid that login
        // returns.
        long uid = UCAuthenticationManager.getInstance().login(data.path("sign_in").path("account").asText());
        List<RbacRoleInfo> roles = new ArrayList<>();
        for (JsonNode role : data.path("sign_in").path("roles")) {
            roles.add(new RbacRoleInfo(role.path("code").asText(), role.path("name").asText()));
        }
        RbacManager.instance().getResourceManager().setRoles(uid, roles);
        for (JsonNode config : data.path("chat_plugin_configs")) {
            // Each config must be a JSON object to pass this cast.
            server.getConfigGateway().put(config.path("obj_code").asText(), (ObjectNode) config);
        }
        JsonNode live = data.path("live");
        for (JsonNode product : live.path("products")) {
            server.getLiveService().putProduct(product.path("pid").asInt(), product.path("name").asText());
        }
        // org_config must be a JSON object; a missing value is not one and fails the cast.
        server.getLiveService().setOrgConfig((ObjectNode) live.path("org_config"));
        for (JsonNode broadcast : live.path("broadcasts")) {
            server.getLiveService().putBroadcast((ObjectNode) broadcast);
        }
        for (JsonNode replay : live.path("replays")) {
            server.getLiveService().putReplay((ObjectNode) replay);
        }
        // Keys are replay ids written as decimal text: "12" is parsed to 12, and each segment in
        // its array is stored under that id. A non-numeric key throws NumberFormatException.
        live.path("replay_segments").fields().forEachRemaining(segments -> segments.getValue().forEach(
                segment -> server.getLiveService().putSegment(Integer.parseInt(segments.getKey()), (ObjectNode) segment)));
        live.path("replay_messages").fields().forEachRemaining(messages -> messages.getValue().forEach(
                message -> server.getLiveService().putReplayMessage(Integer.parseInt(messages.getKey()), (ObjectNode) message)));
        for (JsonNode group : data.path("big_groups")) {
            List<GroupMember> members = new ArrayList<>();
            for (JsonNode member : group.path("members")) {
                // Members are positional arrays: element 0 is the uid, 1 the name and 2 a third
                // text field.
                members.add(new GroupMember(member.get(0).asLong(), member.get(1).asText(), member.get(2).asText()));
            }
            _IMManager.instance.getMyGroups().putServerGroup(group.path("gid").asLong(), members);
            List<RoleInfo> groupRoles = new ArrayList<>();
            for (JsonNode role : group.path("roles")) {
                groupRoles.add(new RoleInfo(role.get(0).asText(), role.get(1).asText()));
            }
            // Roles are keyed by the gid as text, while the server group above uses it as a long.
            GroupRoleManager.INSTANCE.putGroupRoles(group.path("gid").asText(), groupRoles);
        }
        for (JsonNode file : data.path("media")) {
            // Each file's body is its own path as UTF-8 bytes; "a.mp3" serves 5 bytes.
            server.getMedia().put(file.path("path").asText(), file.path("path").asText().getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants each permission that the app's package info lists as requested, so no screen
        // stops at a permission request.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (JsonNode file : data.path("media")) { // the decoder's data of the media files
            // Keyed by the same URL that the app is served, server.url(MEDIA + path), so a player
            // opening it reads length_ms as its duration.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url(StubServer.MEDIA + file.path("path").asText())),
                    new ShadowMediaPlayer.MediaInfo(file.path("length_ms").asInt(), 0));
        }
        Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // An empty value means the launcher itself is shown.
        String page = System.getProperty("launch.page", "");
        if (!page.isEmpty()) {
            AppFactory.instance().goPage(screen, page);
            Intent next = shadowOf(screen).getNextStartedActivity();
            for (int i = 0; i < 20 && next == null; i++) { // a page may open its screen once checks answer
                Thread.sleep(100);
                // Up to 20 tries of 100 ms, about two seconds, with posted main-thread work run on
                // each try.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println(page + " opened no screen");
            } else {
                @SuppressWarnings("unchecked")
                Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
                screen = Robolectric.buildActivity(cls, next).setup().get();
            }
        }
        for (int i = 0; i < 20; i++) { // lets background work that the screen started reach it
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Measured and laid out at exactly the bitmap's size, so the dump and the drawing both
        // reflect a 480 by 800 layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        dump(root, "");
        root.draw(new Canvas(bitmap));
        // Written relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }

    /**
     * Prints one line per view, depth first, with each level indented two more spaces. getId() > 0
     * skips views without an id. An id with no resource name makes getResourceEntryName throw, so
     * the number is printed instead.
     */
    private static void dump(View v, String indent) {
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) {
            line.append(" '").append(((TextView) v).getText()).append("'");
        }
        if (!v.isEnabled()) {
            line.append(" disabled");
        }
        if (v instanceof Checkable && ((Checkable) v).isChecked()) {
            line.append(" checked");
        }
        if (v.getVisibility() != View.VISIBLE) {
            // Any value other than VISIBLE and GONE is printed as invisible.
            line.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * A first argument overrides -Dlaunch.page.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("launch.page", args[0]);
        }
        Result result = new JUnitCore().run(Request.method(Launch.class, "launch"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
