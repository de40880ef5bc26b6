/*
 * Robolectric tests that drive the live-play component end to end against a StubServer: opening a
 * live through its page URI, the launch checks that refuse it with a toast, and the play screen's
 * fragments, rotation, watch-type switching, chat and danmaku, rights, viewer count, network
 * changes and debug window. setUp seeds shared state that every test relies on: an immediate IO
 * scheduler, media players that report a 60000 ms duration, a logged-in user 5001, products 1 "SD"
 * and 2 "HD", an org config, and live broadcast 7 with a watch limit of 5. Each test opens screens
 * through openLive or playScreen, and playScreen resets the launch clocks first. Tests that change
 * static config fields put them back before opening another screen.
 */
package com.nd.sdp.live;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.mars.chatroom.core.im.ChatRoomService;
import com.mars.chatroom.impl.danmaku.SmartLiveBiDanmakuFragment;
import com.mars.chatroom.impl.im.fragment.SmartLiveChatFragment;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.app.factory.shoukaiwuye.Screens;
import com.nd.app.factory.shoukaiwuye.Screens.EventProbe;
import com.nd.sdp.live.core.config.dao.GetOrgConfigDao;
import com.nd.sdp.live.impl.play.SmartLivePlayActivity;
import com.nd.sdp.live.impl.play.fragment.SmartLivePlayerFragment;
import com.nd.sdp.live.impl.play.widget.UserRemindLayout;
import com.nd.sdp.live.impl.play.widget.watchtype.WatchTypeSheetDialogFragment;
import com.nd.sdp.liveplay.common.network.constants.ConnectivityStatus;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.social.rbac.RbacManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
public class SmartLiveTest {
    /**
     * Used only to build the JSON nodes handed to the server for broadcasts and the org config.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * The default logged-in user; other users are taken as UID plus n, so rights refused to them
     * leave this user untouched.
     */
    private static final long UID = 5001;

    private StubServer server;
    /**
     * Every MediaPlayer created during a test, in creation order, filled by the ShadowMediaPlayer
     * create listener; tests read the last entry as the player now in use.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        // Work subscribed on the IO scheduler runs at once on the calling thread, so server
        // answers are in before the next assertion; tearDown resets this hook.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // MediaInfo(60000, 0) gives every source a 60000 ms duration and no preparation delay, so
        // players can start without the looper advancing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        newProcess();
        // The static list of open play screens is emptied by reflection so screens from an earlier
        // test cannot affect this one.
        Field stack = Class.forName("com.nd.sdp.live.impl.play.PlayActivityStack").getDeclaredField("sActivities");
        stack.setAccessible(true);
        ((List<?>) stack.get(null)).clear();
        // The launch pre-check needs this permission; only
        // launchPreChecksNeedThePhoneStateAndANetwork denies it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Each test starts on connected Wi-Fi; tests that go offline or onto mobile switch it
        // themselves.
        network(ConnectivityManager.TYPE_WIFI, true);
        UCManager.getInstance().login(new User(UID));
        // Product ids match the watch_type values 1 and 2 that broadcast() adds, so the
        // full-screen switch can show "SD" and then "HD".
        server.getLiveService().putProduct(1, "SD");
        server.getLiveService().putProduct(2, "HD");
        // viewerCountFollowsTheLimits restores these same values, 0 and 1, on the static config
        // fields before it opens another live.
        server.getLiveService().setOrgConfig(JSON.createObjectNode().put("live_limit", 0).put("show_num", 1));
        // Status 1 marks the live as running; watch_limit 5 is the number that appears after the
        // slash in "1/5人".
        server.getLiveService().putBroadcast(broadcast(7, 1).put("watch_limit", 5));
    }

    @After
    public void tearDown() {
        // Put back the normal IO scheduler and log out so nothing leaks into the next test.
        RxJavaHooks.reset();
        UCManager.getInstance().logout();
        server.stop();
    }

    /** As in a new process: no play screen started or closed lately (the launch throttle reads the real clock). */
    static void newProcess() {
        // Both clocks are static fields of SmartLivePlayActivity; a value of 0 means no start and
        // no destroy happened lately. A reflection failure becomes an AssertionError, so setUp
        // stops at once.
        try {
            for (String clock : new String[]{"sStartMillis", "sDestroyMillis"}) {
                Field field = SmartLivePlayActivity.class.getDeclaredField(clock);
                field.setAccessible(true);
                field.set(null, 0L);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds a broadcast with watch types 1 and 2, one URL each, and current_watch_type -1. For
     * bid 7 the gid is 307, the room the chat test sends its messages to.
     */
    private static ObjectNode broadcast(int bid, int status) {
        ObjectNode broadcast = JSON.createObjectNode().put("bid", bid).put("name", "Town hall " + bid).put("status", status)
                .put("owner_id", "900").put("gid", 300 + bid).put("current_watch_type", -1);
        broadcast.putArray("watch_type").add(1).add(2);
        // The keys match the watch_type values; the "2" URL is the data source the switch test
        // expects after picking HD.
        broadcast.putObject("play_urls").put("1", "http://stream.example/" + bid + "/sd").put("2", "http://stream.example/" + bid + "/hd");
        return broadcast;
    }

    /** Opens the component's page of a live; the play screen it started, or null. */
    private static Intent openLive(int bid) {
        // goPage runs the component's launch checks from a launcher screen; idling lets queued
        // work finish before the started intent is looked up.
        Activity launcher = Screens.launcher();
        AppFactory.instance().goPage(launcher, "cmp://com.nd.sdp.component.videolive/play?bid=" + bid);
        Screens.idle();
        return Screens.started(launcher, SmartLivePlayActivity.class);
    }

    /**
     * Clears the launch clocks on each call, so one test can open several play screens in a row. A
     * refusal fails the test and shows the latest toast as the reason.
     */
    private ActivityController<SmartLivePlayActivity> playScreen(int bid) {
        newProcess();
        Intent opened = openLive(bid);
        assertNotNull("not opened: " + ShadowToast.getTextOfLatestToast(), opened);
        // Robolectric only records the start request, so the recorded intent is used to build the
        // activity and take it through create, start and resume.
        ActivityController<SmartLivePlayActivity> controller = Robolectric.buildActivity(SmartLivePlayActivity.class, opened).setup();
        Screens.idle();
        return controller;
    }

    private static Fragment fragmentIn(Activity screen, int container) {
        // Returns whatever fragment now sits in the container; it is null before the screen has
        // added one.
        return ((SmartLivePlayActivity) screen).getSupportFragmentManager().findFragmentById(container);
    }

    private static void rotate(ActivityController<SmartLivePlayActivity> controller, boolean landscape) {
        // The screen first requests the orientation itself. Robolectric does not rotate on its
        // own, so a copy of the current configuration with the new orientation is delivered
        // through the controller.
        controller.get().changeOrientation(landscape);
        // A copy is made so the resources' own Configuration object is not changed in place.
        Configuration configuration = new Configuration(controller.get().getResources().getConfiguration());
        configuration.orientation = landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(configuration);
        Screens.idle();
    }

    @Test
    public void openingALiveChecksRightsDeviceAndSeat() {
        Intent started = openLive(7);
        assertNotNull(started);
        // A launch through the page URI carries launch mode 0.
        assertEquals(0, started.getIntExtra("INTENT_KEY_LAUNCH_MODE", -1));
        // The second open follows the first without clearing the clocks, so only the launch
        // throttle decides it.
        assertNull("a second start within a second is refused", openLive(7));
    }

    @Test
    public void openingALiveTellsWhyItCannot() throws Exception {
        Activity launcher = Screens.launcher();
        // No broadcast has id -1, so the load-fail toast is expected.
        AppFactory.instance().goPage(launcher, "cmp://com.nd.sdp.component.videolive/play?bid=-1");
        Screens.idle();
        assertEquals(text(R.string.live_remind_load_fail_load_fail), ShadowToast.getTextOfLatestToast());

        // Each case maps to a toast. Broadcast 8 has status 2 and gives the ended toast. Id 11 was
        // never put, so it gives the no-broadcast toast. Broadcast 10 lists only viewer 1, so user
        // 5002 gets the no-role toast.
        server.getLiveService().putBroadcast(broadcast(8, 2));
        // With watch_limit 1, user 5002 takes the only seat of broadcast 9, and user 5003 is then
        // refused with the watch-limit toast.
        server.getLiveService().putBroadcast(broadcast(9, 1).put("watch_limit", 1));
        server.getLiveService().putBroadcast((ObjectNode) broadcast(10, 1).set("viewer_ids", JSON.createArrayNode().add(1)));
        UCManager.getInstance().login(new User(UID + 1));
        Screens.idle();
        Field start = SmartLivePlayActivity.class.getDeclaredField("sStartMillis");
        start.setAccessible(true);
        String[][] cases = {{"8", text(R.string.live_error_tip_has_end)}, {"11", text(R.string.live_error_tip_no_boradcast)},
                {"10", text(R.string.live_error_tip_no_role)}};
        for (String[] c : cases) {
            // Only the start clock is cleared before each open, so the throttle cannot be the
            // reason for a refusal.
            start.set(null, 0L);
            assertNull(c[0], openLive(Integer.parseInt(c[0])));
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        start.set(null, 0L);
        assertNotNull(openLive(9));
        UCManager.getInstance().login(new User(UID + 2));
        start.set(null, 0L);
        assertNull(openLive(9));
        assertEquals(text(R.string.live_error_tip_watch_limit), ShadowToast.getTextOfLatestToast());

        // Once close_watch_live is refused to user 5003, even broadcast 7, which is live and has
        // free seats, is refused with the no-permission toast.
        RbacManager.instance().getResourceManager().refuse(UID + 2, "close_watch_live");
        start.set(null, 0L);
        assertNull(openLive(7));
        assertEquals(text(R.string.live_no_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchPreChecksNeedThePhoneStateAndANetwork() throws Exception {
        Field start = SmartLivePlayActivity.class.getDeclaredField("sStartMillis");
        start.setAccessible(true);
        // With the permission denied the open fails before any network check; the next case
        // restores it and goes offline.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertNull(openLive(7));
        assertEquals(text(R.string.ndl_require_read_phone_state), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        network(ConnectivityManager.TYPE_WIFI, false);
        assertNull(openLive(7));
        assertEquals(text(R.string.live_remind_net_is_off_line), ShadowToast.getTextOfLatestToast());

        // A mobile network still lets the live open, but warns with a toast.
        network(ConnectivityManager.TYPE_MOBILE, true);
        // The clock is cleared before the one open expected to succeed.
        start.set(null, 0L);
        assertNotNull(openLive(7));
        assertEquals(text(R.string.live_remind_net_is_mobile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playScreenPlaysTheStreamWithChatTitleViewersAndTabs() {
        server.getLiveService().putBroadcast(broadcast(12, 1));
        SmartLivePlayActivity screen = playScreen(7).get();
        SmartLivePlayerFragment player = (SmartLivePlayerFragment) fragmentIn(screen, R.id.fl_player_container);
        assertNotNull(player);
        assertTrue(fragmentIn(screen, R.id.fl_chat_portrait_cos) instanceof SmartLiveChatFragment);
        assertEquals("Town hall 7", ((TextView) screen.findViewById(R.id.tv_live_title)).getText().toString());
        // Broadcast 7's watch limit of 5 appears after the slash.
        assertEquals("1/5人", ((TextView) screen.findViewById(R.id.tv_members)).getText().toString());
        // The most recently created player is the one the screen started.
        assertTrue(players.get(players.size() - 1).isPlaying());
        // An empty reminder message means no state is shown over a stream that is playing.
        assertEquals("", ((UserRemindLayout) screen.findViewById(R.id.url_remind)).getMessage().toString());
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tl_model);
        assertEquals(3, tabs.getTabCount());
        assertEquals(text(R.string.live_chat), tabs.getTabAt(0).getText());
        assertEquals(text(R.string.live_anchor), tabs.getTabAt(1).getText());
        assertEquals(text(R.string.live_recommend), tabs.getTabAt(2).getText());
        // The danmaku button stays hidden in portrait.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_danmu).getVisibility());
    }

    @Test
    public void liveStatesShowOverThePlayer() {
        // Status 0 shows the not-started style. Broadcast 14 is live but has no play_urls, so it
        // shows the wait-for-anchor style and toast.
        server.getLiveService().putBroadcast(broadcast(13, 0));
        ObjectNode waiting = broadcast(14, 1);
        waiting.remove("play_urls");
        server.getLiveService().putBroadcast(waiting);
        UserRemindLayout remind = (UserRemindLayout) playScreen(13).get().findViewById(R.id.url_remind);
        assertEquals(UserRemindLayout.Style.LIVE_NOT_STARTED, remind.getCurrentPlayState());
        SmartLivePlayActivity screen = playScreen(14).get();
        remind = (UserRemindLayout) screen.findViewById(R.id.url_remind);
        assertEquals(UserRemindLayout.Style.LIVE_LOADING_IN_ZHUBO, remind.getCurrentPlayState());
        assertEquals(text(R.string.live_remind_wait_anchor), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenMovesChatAndDanmakuAndBackReturns() {
        ActivityController<SmartLivePlayActivity> controller = playScreen(7);
        SmartLivePlayActivity screen = controller.get();
        // The expand button only requests landscape; rotate then delivers the configuration
        // change.
        screen.findViewById(R.id.iv_expands).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        rotate(controller, true);
        // In landscape the chat moves to the landscape container in input mode, the mid bar hides,
        // and a danmaku fragment is added. The watch-type label shows "SD", the name of product 1.
        SmartLiveChatFragment chat = (SmartLiveChatFragment) fragmentIn(screen, R.id.fl_chat_landscape_cos);
        assertEquals(SmartLiveChatFragment.MODE.INPUT_MODE, chat.getShowMode());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_player_mid_bar).getVisibility());
        assertTrue(fragmentIn(screen, R.id.fl_danmaku_container) instanceof SmartLiveBiDanmakuFragment);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvSwitchWatchType).getVisibility());
        assertEquals("SD", ((TextView) screen.findViewById(R.id.tvSwitchWatchType)).getText().toString());

        // The first back in full screen asks for portrait instead of finishing; only the second
        // back finishes the screen.
        screen.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        rotate(controller, false);
        assertEquals(SmartLiveChatFragment.MODE.FULL_MODE, ((SmartLiveChatFragment) fragmentIn(screen, R.id.fl_chat_portrait_cos)).getShowMode());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void watchTypeSwitchPlaysTheChosenStream() {
        ActivityController<SmartLivePlayActivity> controller = playScreen(7);
        SmartLivePlayActivity screen = controller.get();
        rotate(controller, true);
        // The sheet is opened, then the choice is made by calling onSwitchWatchType directly. Type
        // 2 maps to play_urls "2"; type 3 has no URL, so it gives the switch-fail toast.
        screen.findViewById(R.id.tvSwitchWatchType).performClick();
        Screens.idle();
        screen.onSwitchWatchType("HD", 2);
        Screens.idle();
        assertEquals("HD", ((TextView) screen.findViewById(R.id.tvSwitchWatchType)).getText().toString());
        assertEquals(DataSource.toDataSource("http://stream.example/7/hd"), shadowOf(players.get(players.size() - 1)).getDataSource());
        screen.onSwitchWatchType("4K", 3);
        Screens.idle();
        assertEquals(text(R.string.live_player_switch_rate_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatBecomesDanmakuInFullScreenAndControlMessagesAct() {
        ActivityController<SmartLivePlayActivity> controller = playScreen(7);
        SmartLivePlayActivity screen = controller.get();
        rotate(controller, true);
        SmartLiveChatFragment chat = (SmartLiveChatFragment) fragmentIn(screen, R.id.fl_chat_landscape_cos);
        ((EditText) chat.getView().findViewById(R.id.chatroom_input)).setText("hello all");
        chat.getView().findViewById(R.id.chatroom_send).performClick();
        ChatRoomService.getInstance().send("307", "42", "hi from 42");
        ChatRoomService.getInstance().send("307", "42", "{\"live_cmd\":\"noop\"}");
        Screens.idle();
        SmartLiveBiDanmakuFragment danmaku = (SmartLiveBiDanmakuFragment) fragmentIn(screen, R.id.fl_danmaku_container);
        List<String> shown = new ArrayList<>();
        // Only the raw text of each danmaku item is compared.
        danmaku.getDanmaku().forEach(m -> shown.add(m.getRawMessage()));
        assertEquals(java.util.Arrays.asList("hello all", "hi from 42"), shown);

        rotate(controller, false);
        // In portrait a force_exit command opens a dialog; its positive button finishes the
        // screen.
        ChatRoomService.getInstance().send("307", "42", "{\"live_cmd\":\"force_exit\"}");
        Screens.idle();
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.live_force_exit_dialog_title), exit.getTitleView().getText().toString());
        exit.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(screen.isFinishing());
    }

    /** A finger's tap on the middle of a view, through the screen's laid-out view tree. */
    private static void tapOn(Activity screen, int id) {
        // Idling first lets the view tree lay out, so the location and size are real. Down and up
        // are dispatched 50 ms apart at the view's centre in window coordinates, through the decor
        // view. This way the view tree's hit-testing picks the target, not a direct click.
        Screens.idle();
        View view = screen.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = screen.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle();
    }

    @Test
    public void tapsOnThePlayingVideoBringBackAndHideTheToolsBar() {
        ActivityController<SmartLivePlayActivity> controller = playScreen(7);
        SmartLivePlayActivity screen = controller.get();
        rotate(controller, true);
        // Opening the watch-type sheet hides the tools bar. The sheet is closed before tapping,
        // and each tap on the player then toggles the bar.
        screen.findViewById(R.id.tvSwitchWatchType).performClick();
        Screens.idle();
        assertFalse(screen.getToolsBarVisibility());
        for (Fragment sheet : screen.getSupportFragmentManager().getFragments()) {
            if (sheet instanceof WatchTypeSheetDialogFragment) {
                ((WatchTypeSheetDialogFragment) sheet).dismiss();
            }
        }
        tapOn(screen, R.id.fl_player_container);
        assertTrue(screen.getToolsBarVisibility());
        tapOn(screen, R.id.fl_player_container);
        assertFalse(screen.getToolsBarVisibility());
    }

    @Test
    public void shareFollowsTheRightsOfTheUserWhoOpensTheLive() {
        // The share button follows the rights of the user logged in when the screen opens. With
        // close_share_live refused it is gone; for the default user it is visible.
        long refused = UID + 9;
        RbacManager.instance().getResourceManager().refuse(refused, "close_share_live");
        UCManager.getInstance().login(new User(refused));
        assertEquals(View.GONE, playScreen(7).get().findViewById(R.id.iv_share).getVisibility());
        UCManager.getInstance().login(new User(UID));
        assertEquals(View.VISIBLE, playScreen(7).get().findViewById(R.id.iv_share).getVisibility());
    }

    @Test
    public void chatRightsSetTheChatMode() {
        // Refusals add up on the same user. With send refused the chat is read-only, and with
        // receive also refused it is empty.
        long reader = UID + 7;
        UCManager.getInstance().login(new User(reader));
        RbacManager.instance().getResourceManager().refuse(reader, "close_live_chat_send");
        assertEquals(SmartLiveChatFragment.MODE.READ_MODE,
                ((SmartLiveChatFragment) fragmentIn(playScreen(7).get(), R.id.fl_chat_portrait_cos)).getShowMode());
        RbacManager.instance().getResourceManager().refuse(reader, "close_live_chat_receive");
        assertEquals(SmartLiveChatFragment.MODE.EMPTY_MODE,
                ((SmartLiveChatFragment) fragmentIn(playScreen(7).get(), R.id.fl_chat_portrait_cos)).getShowMode());
    }

    @Test
    public void viewerCountFollowsTheLimits() {
        SmartLivePlayActivity screen = playScreen(7).get();
        TextView members = (TextView) screen.findViewById(R.id.tv_members);
        // Trace with limit 5: "3" gives "3/5人". With the second argument true, the debug limit 2
        // replaces 5 and gives "3/2人". LIVE_LIMIT -1 drops the limit and gives "3人". An empty
        // count makes the view invisible, and SHOW_NUM 2 makes it gone.
        screen.refreshChatRoomAccount("3", false, null);
        assertEquals("3/5人", members.getText().toString());
        GetOrgConfigDao.OrgConfig.DEBUG_WATCH_LIMIT = 2;
        screen.refreshChatRoomAccount("3", true, null);
        assertEquals("3/2人", members.getText().toString());
        GetOrgConfigDao.OrgConfig.LIVE_LIMIT = -1;
        screen.refreshChatRoomAccount("3", false, null);
        assertEquals("3人", members.getText().toString());
        screen.refreshChatRoomAccount("", false, null);
        assertEquals(View.INVISIBLE, members.getVisibility());
        GetOrgConfigDao.OrgConfig.SHOW_NUM = 2;
        screen.refreshChatRoomAccount("3", false, null);
        assertEquals(View.GONE, members.getVisibility());
        // These statics outlive the test, so they are put back before the next screen opens.
        // Broadcast 15 then uses watch_limit 0, which shows as "3人/不限".
        GetOrgConfigDao.OrgConfig.LIVE_LIMIT = 0;
        GetOrgConfigDao.OrgConfig.SHOW_NUM = 1;
        GetOrgConfigDao.OrgConfig.DEBUG_WATCH_LIMIT = -1;
        server.getLiveService().putBroadcast(broadcast(15, 1).put("watch_limit", 0));
        SmartLivePlayActivity unlimited = playScreen(15).get();
        unlimited.refreshChatRoomAccount("3", false, null);
        assertEquals("3人/不限", ((TextView) unlimited.findViewById(R.id.tv_members)).getText().toString());
    }

    @Test
    public void networkChangesAndReloadAreToldOnThePlayer() {
        SmartLivePlayActivity screen = playScreen(7).get();
        SmartLivePlayerFragment player = (SmartLivePlayerFragment) fragmentIn(screen, R.id.fl_player_container);
        UserRemindLayout remind = (UserRemindLayout) screen.findViewById(R.id.url_remind);
        // Going offline fails play and toasts. Mobile shows the mobile style, a click on the
        // reminder resumes play, and Wi-Fi toasts that the network is connected again.
        player.onNetChange(ConnectivityStatus.OFFLINE);
        Screens.idle();
        assertEquals(UserRemindLayout.Style.PLAY_FAIL, remind.getCurrentPlayState());
        assertEquals(text(R.string.live_remind_net_is_off_line), ShadowToast.getTextOfLatestToast());
        player.onNetChange(ConnectivityStatus.MOBILE_CONNECTED);
        Screens.idle();
        assertEquals(UserRemindLayout.Style.NET_IS_MOBILE, remind.getCurrentPlayState());
        remind.performClick();
        Screens.idle();
        assertEquals(UserRemindLayout.Style.PLAYING, remind.getCurrentPlayState());
        player.onNetChange(ConnectivityStatus.WIFI_CONNECTED);
        Screens.idle();
        assertEquals(text(R.string.live_remind_net_is_connnection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugWindowAndShareResultsAreRelayed() {
        // A debug broadcast with debug_remain 3000 shows the debug state. Idling the main looper
        // for 4 seconds, past that 3000, hides it.
        server.getLiveService().putBroadcast(broadcast(16, 1).put("is_debug", true).put("debug_remain", 3000));
        // The probe is registered before the screen opens, so it records every event the screen
        // sends.
        EventProbe probe = EventProbe.register();
        SmartLivePlayActivity screen = playScreen(16).get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_debug_state).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_debug_state).getVisibility());

        // A result for request code 9 is relayed as event_authorize_callback, with the result code
        // under share_result_code.
        shadowOf(screen).callOnActivityResult(9, Activity.RESULT_OK, new Intent("shared"));
        assertEquals(Activity.RESULT_OK, probe.last("event_authorize_callback").get("share_result_code"));
    }
}
