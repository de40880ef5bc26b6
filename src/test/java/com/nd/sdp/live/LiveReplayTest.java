/*
 * Tests the live replay feature against a stub server: opening a replay by page URL, the
 * permission check, playback through Robolectric's shadow media player, the segments tab, chat
 * history paging and danmaku, retry after a failed load, the anchor card, the JS bridge module,
 * and the replay entity's JSON and Parcel handling. setUp seeds replay 5 with one address and one
 * segment, makes IO-scheduled Rx work run immediately, gives every media source a fixed duration,
 * and records each player created. Tests that need real asynchrony undo the Rx hook first and then
 * poll with waitFor. tearDown resets the Rx hooks and the static sync flag, logs out and stops the
 * server.
 */
package com.nd.sdp.live;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.mars.chatroom.core.im.ChatRoomService;
import com.mars.chatroom.impl.danmaku.SmartLiveBiDanmakuFragment;
import com.mars.chatroom.impl.im.fragment.SmartLiveChatFragment;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.app.factory.shoukaiwuye.Screens;
import com.nd.sdp.live.core.config.dao.GetOrgConfigDao;
import com.nd.sdp.live.core.play.entity.ReplayEntity;
import com.nd.sdp.live.core.play.entity.ReplaySegment;
import com.nd.sdp.live.impl.list.fragment.SmartAnchorFragment;
import com.nd.sdp.live.impl.play.SmartLivePlayActivity;
import com.nd.sdp.live.impl.play.fragment.LiveRePlayChatHistroyFragment;
import com.nd.sdp.live.impl.play.fragment.SmartLiveReplayFragment;
import com.nd.sdp.live.impl.play.widget.UserRemindLayout;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.ui.WebViewActivity;
import com.nd.social.rbac.RbacManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StubServer;

import static com.nd.app.factory.shoukaiwuye.Screens.network;
import static com.nd.app.factory.shoukaiwuye.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveReplayTest {
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * The base user id; UID + 1 and UID + 2 serve as other users in single tests.
     */
    private static final long UID = 6001;

    private StubServer server;
    /**
     * Every MediaPlayer created is recorded, so tests read the data source of the last one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        // IO work runs on the calling thread, so results are in place after idle; tests that call
        // RxJavaHooks.reset() get real background threads.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // Each source reports a 60000 duration and zero preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SmartLiveTest.newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        network(ConnectivityManager.TYPE_WIFI, true);
        UCManager.getInstance().login(new User(UID));
        // Replay 5 belongs to group 305 and has one address; segment 51 gives it a second playable
        // URL.
        ObjectNode replay = JSON.createObjectNode().put("replay_id", 5).put("gid", 305);
        replay.putObject("mask").put("name", "Town hall replay").put("presenter", "Ann").put("duration", 3600);
        replay.putArray("addresses").addObject().put("id", "a1").put("url", "http://vod.example/5.mp4");
        server.getLiveService().putReplay(replay);
        server.getLiveService().putSegment(5, JSON.createObjectNode().put("segment_id", 51).put("title", "Opening")
                .put("url", "http://vod.example/5-1.mp4").put("duration", 600));
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        // This static flag turns chat-history sync on for the tests that set it to 1; it is reset
        // so the next test starts without sync.
        GetOrgConfigDao.OrgConfig.SYNC_REPLAY_HISTROY_MESSAGE = 0;
        UCManager.getInstance().logout();
        server.stop();
    }

    /**
     * Opens the replay page URL on a launcher, waits until the launcher has started the play
     * activity, then builds that activity from the recorded intent.
     */
    private static ActivityController<SmartLivePlayActivity> replayScreen(int rid) throws InterruptedException {
        Activity launcher = Screens.launcher();
        AppFactory.instance().goPage(launcher, "cmp://com.nd.sdp.component.videolive/replay?rid=" + rid);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent once found, since a lambda cannot
        // assign a local variable.
        Screens.waitFor(() -> started[0] != null || (started[0] = Screens.started(launcher, SmartLivePlayActivity.class)) != null, 5000);
        ActivityController<SmartLivePlayActivity> controller = Robolectric.buildActivity(SmartLivePlayActivity.class, started[0]).setup();
        Screens.idle();
        return controller;
    }

    private static Fragment fragmentIn(SmartLivePlayActivity screen, int container) {
        return screen.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void replayOpensWhenAllowedAndPlaysItsAddressWithSegmentsAsATab() throws Exception {
        // User UID + 1 is refused the close_watch_replay right; opening the replay then starts no
        // activity and shows the no-permission toast.
        RbacManager.instance().getResourceManager().refuse(UID + 1, "close_watch_replay");
        UCManager.getInstance().login(new User(UID + 1));
        Activity launcher = Screens.launcher();
        AppFactory.instance().goPage(launcher, "cmp://com.nd.sdp.component.videolive/replay?rid=5");
        Screens.idle();
        assertNull(Screens.started(launcher, SmartLivePlayActivity.class));
        assertEquals(text(R.string.live_no_permission), ShadowToast.getTextOfLatestToast());

        UCManager.getInstance().login(new User(UID));
        SmartLivePlayActivity screen = replayScreen(5).get();
        assertEquals(1, screen.getIntent().getIntExtra("INTENT_KEY_LAUNCH_MODE", -1));
        SmartLiveReplayFragment player = (SmartLiveReplayFragment) fragmentIn(screen, R.id.fl_player_container);
        assertEquals("Town hall replay", player.getReplay().getName());
        // The last recorded player is the one playing now; its source is the replay's only
        // address.
        assertEquals(DataSource.toDataSource("http://vod.example/5.mp4"), shadowOf(players.get(players.size() - 1)).getDataSource());
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tl_model);
        assertEquals(2, tabs.getTabCount());
        assertEquals(text(R.string.live_segments), tabs.getTabAt(1).getText());
        // Two tabs, with the segments tab at index 1 selected when the screen opens.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vp_model).getVisibility());

        ListView segments = (ListView) screen.findViewById(R.id.vp_model).findViewById(R.id.live_list);
        // Picking segment 0 swaps both the title and the player source to the segment's values.
        segments.performItemClick(null, 0, 0);
        Screens.idle();
        assertEquals("Opening", ((TextView) screen.findViewById(R.id.tv_live_title)).getText().toString());
        assertEquals(DataSource.toDataSource("http://vod.example/5-1.mp4"), shadowOf(players.get(players.size() - 1)).getDataSource());
    }

    @Test
    public void syncedReplayPagesItsChatHistoryAndPlaysItAsDanmaku() throws Exception {
        GetOrgConfigDao.OrgConfig.SYNC_REPLAY_HISTROY_MESSAGE = 1;
        for (int i = 0; i < 25; i++) {
            // Message 1 comes from the signed-in user and the rest from user 77; convmsgid and
            // msg_time grow with the index, 1000 per message.
            server.getLiveService().putReplayMessage(5, JSON.createObjectNode().put("user_id", i == 1 ? String.valueOf(UID) : "77")
                    .put("convmsgid", i).put("msg_time", 1000L * i).put("content", "message " + i));
        }
        SmartLivePlayActivity screen = replayScreen(5).get();
        LiveRePlayChatHistroyFragment history = (LiveRePlayChatHistroyFragment) fragmentIn(screen, R.id.fl_chat_portrait_cos);
        // The first page holds 20 of the 25 messages.
        assertEquals(20, history.getMessages().size());
        ListView list = (ListView) history.getView().findViewById(R.id.live_list);
        // Clicking the last row of the adapter loads the next page, bringing in the remaining 5.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Screens.idle();
        assertEquals(25, history.getMessages().size());
        assertEquals("message 24", history.getMessages().get(24).getRawMessage());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_danmu).getVisibility());

        // Two seconds of main-looper time pass; three danmaku items are expected, matching the
        // messages with msg_time 0, 1000 and 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SmartLiveBiDanmakuFragment danmaku = (SmartLiveBiDanmakuFragment) fragmentIn(screen, R.id.fl_danmaku_container);
        assertEquals(3, danmaku.getDanmaku().size());
        // The danmu toggle removes the danmaku fragment.
        screen.findViewById(R.id.iv_danmu).performClick();
        Screens.idle();
        assertNull(fragmentIn(screen, R.id.fl_danmaku_container));
    }

    @Test
    public void replayScreenRetriesAFailedLoadThenShowsItsTitleBannerAndChat() throws Exception {
        // Real threads are used here, so replay 6, which is not on the server yet, fails to load
        // and each later state has to be polled.
        RxJavaHooks.reset();
        SmartLivePlayActivity screen = replayScreen(6).get();
        UserRemindLayout remind = (UserRemindLayout) screen.findViewById(R.id.url_remind);
        Screens.waitFor(() -> remind.getCurrentPlayState() == UserRemindLayout.Style.LOAD_FAIL, 5000);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap encoded as PNG is served as the banner image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.getMedia().put("/banner.png", png.toByteArray());
        ObjectNode replay = JSON.createObjectNode().put("replay_id", 6).put("gid", 306);
        replay.putObject("mask").put("name", "Budget replay").put("banner_url", server.url(StubServer.MEDIA) + "/banner.png");
        replay.putArray("addresses").addObject().put("id", "a6").put("url", "http://vod.example/6.mp4");
        server.getLiveService().putReplay(replay);
        // Clicking the remind layout retries the load, which now finds replay 6.
        remind.performClick();
        Screens.waitFor(() -> remind.getCurrentPlayState() == UserRemindLayout.Style.PLAYING, 5000);
        assertEquals("Budget replay", ((TextView) screen.findViewById(R.id.tv_live_title)).getText().toString());
        Screens.waitFor(() -> ((ImageView) screen.findViewById(R.id.iv_live_banner)).getDrawable() != null, 5000);

        SmartLiveChatFragment chat = (SmartLiveChatFragment) fragmentIn(screen, R.id.fl_chat_portrait_cos);
        ((EditText) chat.getView().findViewById(R.id.chatroom_input)).setText("hello replay");
        chat.getView().findViewById(R.id.chatroom_send).performClick();
        // The sent text lands in the chat room named by the replay's gid, 306.
        List<ISDPMessage> room = ChatRoomService.getInstance().messages("306");
        assertEquals("hello replay", room.get(room.size() - 1).getRawMessage());
    }

    @Test
    public void recreatedSyncedReplayStillLoadsItsChatHistory() throws Exception {
        RxJavaHooks.reset();
        GetOrgConfigDao.OrgConfig.SYNC_REPLAY_HISTROY_MESSAGE = 1;
        for (int i = 0; i < 3; i++) {
            server.getLiveService().putReplayMessage(5, JSON.createObjectNode().put("user_id", "77")
                    .put("convmsgid", i).put("msg_time", 1000L * i).put("content", "message " + i));
        }
        ActivityController<SmartLivePlayActivity> controller = replayScreen(5);
        // Recreating the activity after the first load checks that the new history fragment still
        // loads all three messages.
        controller.recreate();
        LiveRePlayChatHistroyFragment history = (LiveRePlayChatHistroyFragment) fragmentIn(controller.get(), R.id.fl_chat_portrait_cos);
        Screens.waitFor(() -> history.getMessages().size() == 3, 5000);
    }

    @Test
    public void anchorTabShowsTheAnchorsCard() {
        ObjectNode live = JSON.createObjectNode().put("bid", 20).put("name", "Clinic").put("status", 1).put("owner_id", "900");
        server.getLiveService().putBroadcast(live);
        server.getLiveService().putFollow(900, JSON.createObjectNode().put("fans_count", 12));
        server.getLiveService().putRegion("35", "Fujian");
        server.getLiveService().putRegion("3501", "Fuzhou");
        Map<String, Object> info = new HashMap<>();
        // Gender 2 is expected to show the female label; the area's two region codes show as their
        // names joined by a space.
        info.put("gender", 2);
        info.put("area", "35,3501");
        UCManager.getInstance().putUser(new User(900, "Dr Lin", 1, info));
        SmartAnchorFragment card = SmartAnchorFragment.newInstance(900);
        Activity host = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        ((android.support.v7.app.AppCompatActivity) host).getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        Screens.idle();
        View view = card.getView();
        assertEquals("Dr Lin", ((TextView) view.findViewById(R.id.live_anchor_name)).getText().toString());
        assertEquals(text(R.string.live_gender_female), ((TextView) view.findViewById(R.id.live_anchor_gender)).getText().toString());
        assertEquals("Fujian Fuzhou", ((TextView) view.findViewById(R.id.live_anchor_area)).getText().toString());
        assertEquals("12 fans", ((TextView) view.findViewById(R.id.live_anchor_fans)).getText().toString());

        // An id in the 7,000,000 range that no user holds; the card then shows "no user" followed
        // by the id.
        long stranger = 7_000_000 + System.nanoTime() % 1_000_000;
        SmartAnchorFragment unknown = SmartAnchorFragment.newInstance(stranger);
        ((android.support.v7.app.AppCompatActivity) host).getSupportFragmentManager().beginTransaction().add(android.R.id.content, unknown).commitNow();
        Screens.idle();
        assertEquals("no user " + stranger, ((TextView) unknown.getView().findViewById(R.id.live_anchor_name)).getText().toString());
    }

    @Test
    public void jsModuleAnswersOrgAppointmentsAndRights() throws Exception {
        WebViewActivity page = (WebViewActivity) Screens.open("http://h5.dev.example/#/live");
        // A user with no org gets "-1"; after the user with org 88 signs in, the answer is "88".
        assertEquals("-1", page.callJs("sdp.videolive", "getOrgId", new JSONObject()).result.getString("orgId"));
        UCManager.getInstance().putUser(new User(UID + 2, "Org user", 88, new HashMap<String, Object>()));
        UCManager.getInstance().login(new User(UID + 2));
        assertEquals("88", page.callJs("sdp.videolive", "getOrgId", new JSONObject()).result.getString("orgId"));
        assertEquals(0, page.callJs("sdp.videolive", "notifyAppointChanged", new JSONObject()).result.length());

        RbacManager.instance().getResourceManager().refuse(UID + 2, "close_live_chat_send");
        // Each row is a rights code and the expected answer; the code also serves as the assertion
        // message, so a failure names the right that failed.
        String[][] rights = {{"", "true"}, {"close_reward_record", "false"}, {"close_watch_live", "true"}, {"close_live_chat_send", "false"}};
        for (String[] right : rights) {
            JSONObject answer = page.callJs("sdp.videolive", "hadAuthority", new JSONObject().put("code", right[0])).result;
            assertEquals(right[0], right[1], answer.getString("hadAuthority"));
        }
    }

    @Test
    public void replayEntityReadsCarriesAndTakesASegment() throws Exception {
        String json = "{\"replay_id\":5,\"extra\":1,\"mask\":{\"name\":\"R\",\"presenter\":\"Ann\",\"duration\":60,\"rec_time\":\"t\","
                + "\"banner_url\":\"dentry-1\"},\"addresses\":[{\"id\":\"a\",\"url\":\"http://vod.example/r.mp4\"}],"
                + "\"source\":{\"bid\":7}}";
        // The mapper fails on unknown properties, yet the "extra" key parses, so ReplayEntity must
        // ignore unknown keys on its own.
        ReplayEntity replay = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, true)
                .readValue(json, ReplayEntity.class);
        assertEquals("http://vod.example/r.mp4", replay.getReplayPath());
        assertEquals("Ann", replay.getPresenter());
        // A banner value that is not a URL is turned into a content-service download URL for that
        // id.
        assertEquals(server.url(StubServer.CONTENT_SERVICE) + "/download?dentryId=dentry-1", replay.getBannerPath());

        Parcel parcel = Parcel.obtain();
        replay.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; without it the read would start after the written
        // data.
        parcel.setDataPosition(0);
        ReplayEntity copy = ReplayEntity.CREATOR.createFromParcel(parcel);
        assertEquals(7, copy.getSource().getBid());
        assertEquals("R", copy.getName());
        assertEquals("http://vod.example/r.mp4", copy.getReplayPath());

        ReplaySegment segment = new ObjectMapper().readValue("{\"replay_id\":6,\"segment_id\":61,\"title\":\"Q&A\","
                + "\"url\":\"http://vod.example/6-1.mp4\",\"duration\":90,\"create_time\":\"c\"}", ReplaySegment.class);
        // The segment supplies the id, path, name and duration, while the presenter and the
        // address list stay from the replay.
        copy.setSegment(segment);
        assertEquals(6, copy.getReplay_id());
        assertEquals("http://vod.example/6-1.mp4", copy.getReplayPath());
        assertEquals(1, copy.getAddresses().size());
        assertEquals("Q&A", copy.getName());
        assertEquals(90, copy.getDuration());
        assertEquals("Ann", copy.getPresenter());

        ReplayEntity bare = ReplayEntity.CREATOR.createFromParcel(parcelOf(new ReplayEntity()));
        // A default entity comes back from a Parcel with empty strings for path and name and a
        // null source.
        assertEquals("", bare.getReplayPath());
        assertEquals("", bare.getName());
        assertNull(bare.getSource());
    }

    /**
     * Writes the entity and rewinds the parcel so it can be read back at once.
     */
    private static Parcel parcelOf(ReplayEntity replay) {
        Parcel parcel = Parcel.obtain();
        replay.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }
}
