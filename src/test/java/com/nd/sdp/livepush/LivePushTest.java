/*
 * Drives the live-push screen under Robolectric against a local stub server. setUp points the push
 * component's live_server_host at that server, makes Rx IO work run synchronously, reports Wi-Fi,
 * adds front camera 1, signs in user 900 and registers broadcast 3 (room 303) owned by that user.
 * Each test opens the screen through the app factory's page routing, presses start/stop, advances
 * the main looper's clock, and then checks the state label, the server's stream record, toasts,
 * dialogs and chat-room messages. tearDown resets the Rx hook, signs out and stops whichever
 * server the field holds.
 */
package com.nd.sdp.livepush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.mars.chatroom.core.im.ChatRoomService;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.app.factory.shoukaiwuye.Screens;
import com.nd.sdp.livepush.imp.mlivepush.LivePushActivity;
import com.nd.sdp.livepush.imp.mlivepush.LivePushSession;
import com.nd.sdp.livepush.imp.mlivepush.fragment.LivePushDisplayFragment;
import com.nd.sdp.livepush.imp.mlivepush.utils.PushMainDialogBuilder;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.social.rbac.RbacManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StubServer;

import static com.nd.app.factory.shoukaiwuye.Screens.network;
import static com.nd.app.factory.shoukaiwuye.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivePushTest {
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Id of the signed-in anchor, also written as owner_id of the broadcasts; ANCHOR + 1 (901) is
     * used as a user who does not own broadcast 3.
     */
    private static final long ANCHOR = 900;

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before the config is set, because the host written into the
        // config comes from the server's own url.
        server = Screens.startServer();
        ((com.nd.smartcan.appfactory.Config.Bean.ConfigBean) AppFactory.instance().getConfigManager()
                .getServiceBean("com.nd.sdp.component.videolivepush")).setProperty("live_server_host", server.url(StubServer.LIVE));
        // Rx work scheduled on IO runs at once on the calling thread, so its effects are visible
        // right after a click; tests that need real background threads call RxJavaHooks.reset()
        // first.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        network(ConnectivityManager.TYPE_WIFI, true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera id 1 as front-facing; the camera-switch test expects id 1 to be the
        // last opened camera.
        ShadowCamera.addCameraInfo(1, front);
        UCManager.getInstance().login(new User(ANCHOR));
        ObjectNode broadcast = JSON.createObjectNode().put("bid", 3).put("name", "Clinic").put("status", 0)
                .put("owner_id", String.valueOf(ANCHOR)).put("gid", 303);
        server.getLiveService().putBroadcast(broadcast);
        // The push flag and the last built dialog are static, so a value left over from an earlier
        // test could otherwise pass or fail the assertions here.
        LivePushSession.setPush(false);
        PushMainDialogBuilder.dialog = null;
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        UCManager.getInstance().logout();
        server.stop();
    }

    /**
     * Opens the push page the way the app does: goPage from a launcher, then builds
     * LivePushActivity from the intent the launcher started, so the query (bid, gid, name, slot)
     * reaches the screen through routing. setup() creates, starts and resumes it, and idle() runs
     * the work that was posted.
     */
    private static ActivityController<LivePushActivity> pushScreen(String query) {
        Activity launcher = Screens.launcher();
        AppFactory.instance().goPage(launcher, "cmp://com.nd.sdp.component.videolivepush/push?" + query);
        Intent started = Screens.started(launcher, LivePushActivity.class);
        assertNotNull(started);
        ActivityController<LivePushActivity> controller = Robolectric.buildActivity(LivePushActivity.class, started).setup();
        Screens.idle();
        return controller;
    }

    private static void startOrStop(Activity screen) {
        // One button toggles between starting and stopping; idling afterwards runs the follow-up
        // work the click posted to the main thread.
        screen.findViewById(R.id.sl_push_start_stop).performClick();
        Screens.idle();
    }

    private static LivePushDisplayFragment display(Activity screen) {
        return (LivePushDisplayFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentById(R.id.sl_push_display);
    }

    private static String state(Activity screen) {
        return ((TextView) screen.findViewById(R.id.sl_push_state)).getText().toString();
    }

    /**
     * Raw text of each message stored for the room, in the order it was sent.
     */
    private List<String> room(String gid) {
        List<String> said = new ArrayList<>();
        for (ISDPMessage message : ChatRoomService.getInstance().messages(gid)) {
            said.add(message.getRawMessage());
        }
        return said;
    }

    @Test
    public void previewShowsTheCameraAndFollowsTheScreen() {
        ActivityController<LivePushActivity> controller = pushScreen("bid=3&gid=303&name=Clinic&slot=60");
        LivePushActivity screen = controller.get();
        assertNotNull(display(screen).getView().findViewById(R.id.fl_display));
        assertEquals(text(R.string.sl_push_state_ready), state(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_share).getVisibility());

        startOrStop(screen);
        // Pausing after a start must show the paused label and hold the frame count (element 0 of
        // the stream record) still over 2 seconds of looper time; resuming must show live again.
        controller.pause();
        assertEquals(text(R.string.sl_push_state_paused), state(screen));
        // The clone keeps a snapshot of the counts taken before the 2 seconds pass.
        long[] before = server.getLiveService().getStream(3).clone();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(before[0], server.getLiveService().getStream(3)[0]);
        controller.resume();
        assertEquals(text(R.string.sl_push_state_live), state(screen));

        // A display fragment hosted by a plain AppCompatActivity must throw
        // IllegalArgumentException; the AssertionError is reached only if commitNow returns
        // normally, and it is not caught by the catch below.
        try {
            Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, LivePushDisplayFragment.newInstance("3", null, 0, null, null, null)).commitNow();
            throw new AssertionError("a host that is not a push screen");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    @Test
    public void cameraSwitchesUnlessTooSoonAndShareFollowsTheRights() {
        // User 901 is refused close_share_live and then signed in; for this user the test expects
        // the share icon INVISIBLE, while for the owner in the preview test it is VISIBLE.
        RbacManager.instance().getResourceManager().refuse(ANCHOR + 1, "close_share_live");
        UCManager.getInstance().login(new User(ANCHOR + 1));
        LivePushActivity screen = pushScreen("bid=3&gid=303").get();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_share).getVisibility());
        // Three seconds of looper time pass before the first switch, which must open camera 1; the
        // second click follows at once and must give the too-frequent toast and leave camera 1 as
        // the last opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.findViewById(R.id.sl_push_switch_camera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        screen.findViewById(R.id.sl_push_switch_camera).performClick();
        Screens.idle();
        assertEquals(text(R.string.sl_push_operator_camera_frequent), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void pushSendsFramesReportsSpeedAndTellsTheChatRoom() {
        LivePushActivity screen = pushScreen("bid=3&gid=303&name=Clinic&slot=60").get();
        startOrStop(screen);
        assertTrue(LivePushSession.isPush());
        // In 2100 ms of looper time the server must count 20 frames, which matches the factor 10
        // in the expected speed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        long[] stream = server.getLiveService().getStream(3);
        assertEquals(20, stream[0]);
        TextView speed = (TextView) screen.findViewById(R.id.tv_live_speed);
        assertEquals(View.VISIBLE, speed.getVisibility());
        // 10*160*120*3/2/1024 is 288000/1024, which is 281 in integer arithmetic, so the label
        // must read "281 k/s".
        assertEquals((10 * 160 * 120 * 3 / 2 / 1024) + " k/s", speed.getText().toString());
        assertEquals(screen.getResources().getColor(R.color.color20), speed.getCurrentTextColor());
        assertTrue(state(screen).startsWith("Live, "));

        startOrStop(screen);
        assertFalse(LivePushSession.isPush());
        assertNull(server.getLiveService().getStream(3));
        assertEquals(text(R.string.sl_push_state_ended), state(screen));
        // Exactly two commands reach room 303, live_start when the push begins and live_end when
        // it stops, in that order.
        assertEquals(java.util.Arrays.asList("{\"live_cmd\":\"live_start\"}", "{\"live_cmd\":\"live_end\"}"), room("303"));
    }

    @Test
    public void aPushThatTheLiveServiceEndsEndsOnTheScreen() throws Exception {
        // Without the synchronous hook the push starts on real IO threads, which is why this test
        // polls with waitFor and a sleep loop.
        RxJavaHooks.reset();
        server.getLiveService().putBroadcast(JSON.createObjectNode().put("bid", 5).put("status", 0)
                .put("owner_id", String.valueOf(ANCHOR)).put("gid", 305));
        LivePushActivity screen = pushScreen("bid=5&gid=305").get();
        screen.findViewById(R.id.sl_push_start_stop).performClick();
        Screens.waitFor(LivePushSession::isPush, 5000);
        // Ends the push from the server side rather than from the screen.
        new ClientResource(server.url(StubServer.LIVE) + "/broadcasts/5/push/stop").request("POST");
        // Up to 100 rounds, each one advancing the looper 100 ms and sleeping 10 ms of real time
        // so background threads can deliver; the loop stops as soon as the push flag clears.
        for (int i = 0; i < 100 && LivePushSession.isPush(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertFalse(LivePushSession.isPush());
        assertEquals(text(R.string.sl_push_state_ended), state(screen));
        Screens.waitForToast(text(R.string.sl_push_error_push));
    }

    @Test
    public void streamStateRelaysDebugErrorsAndFatalFailures() throws Exception {
        // Broadcast 4 carries debug_remain 5000, and after 1100 ms of pushing the label must start
        // with "Debugging, "; the label is passed as the assertion message so a failure shows it.
        server.getLiveService().putBroadcast(JSON.createObjectNode().put("bid", 4).put("status", 0)
                .put("owner_id", String.valueOf(ANCHOR)).put("gid", 304).put("debug_remain", 5000));
        LivePushActivity debug = pushScreen("bid=4&gid=304").get();
        startOrStop(debug);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(state(debug), state(debug).startsWith("Debugging, "));
        assertTrue(debug.isDebugStatus());
        // Stopping the server during the push must give the reconnection-failure toast within 300
        // ms of looper time.
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(text(R.string.sl_push_net_reconnection_fail_tost), ShadowToast.getTextOfLatestToast());
        startOrStop(debug);

        // A fresh server is needed because the old one was stopped; the config must be pointed at
        // it again, and tearDown then stops this one.
        server = Screens.startServer();
        ((com.nd.smartcan.appfactory.Config.Bean.ConfigBean) AppFactory.instance().getConfigManager()
                .getServiceBean("com.nd.sdp.component.videolivepush")).setProperty("live_server_host", server.url(StubServer.LIVE));
        // On the new server broadcast 3 is owned by user "1", not by 900, so starting must close
        // the screen with the not-anchor toast.
        server.getLiveService().putBroadcast(JSON.createObjectNode().put("bid", 3).put("status", 0).put("owner_id", "1").put("gid", 303));
        LivePushActivity refused = pushScreen("bid=3&gid=303").get();
        startOrStop(refused);
        Screens.idle();
        assertTrue(refused.isFinishing());
        assertEquals(text(R.string.sl_push_error_not_anchor), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWifiOrNetworkTheAnchorIsAskedToSetItUp() {
        // On mobile data, opening the screen shows the not-Wi-Fi dialog; its positive button
        // closes the screen and opens the system settings.
        network(ConnectivityManager.TYPE_MOBILE, true);
        LivePushActivity mobile = pushScreen("bid=3&gid=303").get();
        MaterialDialog notWifi = PushMainDialogBuilder.dialog;
        assertEquals(text(R.string.sl_push_dialog_not_wifi), notWifi.getContentView().getText().toString());
        notWifi.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(mobile.isFinishing());
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(mobile).getNextStartedActivity().getAction());

        // With Wi-Fi disconnected the speed label is GONE, the device vibrates, and the dialog's
        // negative button closes the screen.
        network(ConnectivityManager.TYPE_WIFI, false);
        LivePushActivity offline = pushScreen("bid=3&gid=303").get();
        Screens.idle();
        assertEquals(View.GONE, offline.findViewById(R.id.tv_live_speed).getVisibility());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        PushMainDialogBuilder.dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void frameCacheColoursAndRepeatedTroubleEndTheLive() {
        // One message posted to room 303 before the screen opens; the end summary counts it as
        // "Comments: 1".
        ChatRoomService.getInstance().send("303", "42", "great talk");
        LivePushActivity screen = pushScreen("bid=3&gid=303").get();
        LivePushDisplayFragment display = display(screen);
        startOrStop(screen);
        TextView speed = (TextView) screen.findViewById(R.id.tv_live_speed);
        // Frame-cache reports of 5, 30 and 70 map to color20, color17 and color13; a report of 2
        // right after 30 keeps color17.
        display.onVideoFrameCacheNotify(5);
        assertEquals(screen.getResources().getColor(R.color.color20), speed.getCurrentTextColor());
        display.onVideoFrameCacheNotify(30);
        assertEquals(screen.getResources().getColor(R.color.color17), speed.getCurrentTextColor());
        display.onVideoFrameCacheNotify(2);
        assertEquals("a sudden drop keeps the colour", screen.getResources().getColor(R.color.color17), speed.getCurrentTextColor());
        display.onVideoFrameCacheNotify(70);
        assertEquals(screen.getResources().getColor(R.color.color13), speed.getCurrentTextColor());
        // After the first 70 the dialog is still null following a second 30/70 pair and appears
        // after the third, so the network-busy dialog comes only on the third rise to 70.
        display.onVideoFrameCacheNotify(30);
        display.onVideoFrameCacheNotify(70);
        assertNull(PushMainDialogBuilder.dialog);
        display.onVideoFrameCacheNotify(30);
        display.onVideoFrameCacheNotify(70);
        MaterialDialog busy = PushMainDialogBuilder.dialog;
        assertEquals(text(R.string.sl_push_dialog_network_busy), busy.getContentView().getText().toString());
        // Confirming ends the push, and the summary dialog shows the figures; its finish button
        // closes the screen.
        busy.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(LivePushSession.isPush());
        android.app.Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("Viewers: 0 Members: 0 Comments: 1",
                ((TextView) summary.findViewById(R.id.sl_push_account_figures)).getText().toString());
        summary.findViewById(R.id.sl_push_account_finish).performClick();
        assertTrue(screen.isFinishing());

        LivePushActivity again = pushScreen("bid=3&gid=303").get(); // the first report is already red
        startOrStop(again);
        display(again).onVideoFrameCacheNotify(70);
        assertEquals(screen.getResources().getColor(R.color.color13),
                ((TextView) again.findViewById(R.id.tv_live_speed)).getCurrentTextColor());
    }
}
