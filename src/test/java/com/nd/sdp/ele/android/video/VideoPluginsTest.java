/*
 * Drives the example video player screen end to end. Each test serves media bytes from a local
 * StubServer, registers playable lengths or scheduled errors with Robolectric's ShadowMediaPlayer,
 * and passes the videos as a JSON array extra. It then inspects the VideoPlayer kept under the
 * example's app id. The tests cover the plugin controls, the check that drops unreachable videos
 * before play, retries after errors up to a per-engine limit, the error panel, and screen teardown
 * while background checks run. Every MediaPlayer created is recorded, so the count of players
 * measures restarts.
 */
package com.nd.sdp.ele.android.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.app.factory.shoukaiwuye.Screens;
import com.nd.hy.android.error.log.ErrorLog;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.engine.VideoEngineManager;
import com.nd.sdp.ele.android.video.engine.model.EngineType;
import com.nd.sdp.ele.android.video.engine.model.VideoState;
import com.nd.sdp.ele.android.video.tools.VideoCategoryHelper;

import org.json.JSONArray;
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
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import examples.VideoPlayerExampleActivity;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StubServer;

import static com.nd.app.factory.shoukaiwuye.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video plugins through the player as the example host builds it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPluginsTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so each test serves only the media it puts.
     */
    private StubServer server;
    /**
     * Filled in creation order by the create listener set in setUp, so index 0 is the first player
     * the screen made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        // Quality and audio selections are static; the language test leaves the audio index at 1,
        // which would carry into later tests without this reset.
        VideoCategoryHelper.setCurQualityId(0);
        VideoCategoryHelper.setCurAudioIndex(0);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // The retry test switches to VLC; restoring ORIGINAL keeps later tests on the default
        // engine.
        VideoEngineManager.setEngineType(EngineType.ORIGINAL);
        server.stop();
    }

    /** The address of a media file on the server stand-in, served or not. */
    private String media(String name, boolean served) {
        // Only a served name gets 16 bytes under "/name". An unserved one fails the check with a
        // 404, which the valid-video test asserts.
        if (served) {
            server.getMedia().put("/" + name, new byte[16]);
        }
        return server.url(StubServer.MEDIA + "/" + name);
    }

    /** Lets the player's decoder stand-in play an address for a length. */
    private static String playable(String url, int lengthMs) {
        // MediaInfo takes the length and a zero preparation delay. A served address without
        // registered info cannot be played, which the retry test relies on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        return url;
    }

    /**
     * Builds one entry of the list the example reads: quality level, audio track index (with -1
     * used for a video with no track) and the language label.
     */
    private static JSONObject video(String url, int quality, int audio, String language) throws Exception {
        return new JSONObject().put("title", "Lesson").put("url", url).put("quality", quality).put("audio", audio)
                .put("language", language);
    }

    private static ActivityController<VideoPlayerExampleActivity> controller(JSONObject... videos) {
        JSONArray list = new JSONArray();
        for (JSONObject video : videos) {
            list.put(video);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerExampleActivity.class)
                .putExtra(VideoPlayerExampleActivity.EXTRA_VIDEOS, list.toString());
        // setup runs create, start and resume, and visible attaches the window, so views get laid
        // out and playback starts.
        return Robolectric.buildActivity(VideoPlayerExampleActivity.class, intent).setup().visible();
    }

    private static Activity open(JSONObject... videos) {
        return controller(videos).get();
    }

    private static VideoPlayer player() {
        return VideoPlayer.get(VideoPlayerExampleActivity.APP_ID);
    }

    private static void play(long ms) {
        // Advances the main looper clock and runs what falls due, so playback positions and
        // scheduled errors move with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The plugins' views in the order the example adds them: checker, language, rate, full screen, stop. */
    private static View control(Activity screen, int index) {
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) root.getChildAt(1)).getChildAt(index);
    }

    private static List<String> choices(RadioGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // A checked button gets a "*", so one string such as "[1.0x*, 1.25x]" shows both the
            // labels and the selection.
            texts.add(button.getText() + (button.isChecked() ? "*" : ""));
        }
        return texts;
    }

    @Test
    public void everyControlShowsOnTheLaidOutScreen() throws Exception {
        Activity screen = open(video(playable(media("shown.mp4", true), 10_000), 0, 0, "English"));
        Screens.idle();
        // Indices 1 to 4 are language, rate, full screen and stop. getGlobalVisibleRect is true
        // only if part of the view lies on screen.
        for (int index = 1; index <= 4; index++) {
            assertTrue("control " + index, control(screen, index).getGlobalVisibleRect(new Rect()));
        }
        assertTrue(screen.findViewById(R.id.btn_stop).getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void allControlsComeBackWhenAnErrorIsRetried() throws Exception {
        // Served but not registered as playable, so the first playback attempt fails.
        String url = media("lesson.mp4", true);
        Activity screen = open(video(url, 0, 0, "English"));
        View fullScreen = screen.findViewById(R.id.btn_full_screen);
        // Each click toggles the requested orientation: landscape, then back to portrait.
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());

        Screens.idle(); // the decoder can't play it yet: the final error panel, the controls step back
        View panel = (View) screen.findViewById(R.id.error_desc).getParent();
        assertEquals(View.VISIBLE, panel.getVisibility());
        for (int index = 1; index <= 4; index++) {
            assertEquals(View.GONE, control(screen, index).getVisibility());
        }
        // Registering the length now lets the retry below play the same address.
        playable(url, 10_000);
        screen.findViewById(R.id.btn_retry).performClick();
        Screens.idle();
        assertEquals(View.GONE, panel.getVisibility());
        for (int index = 1; index <= 4; index++) {
            assertEquals(View.VISIBLE, control(screen, index).getVisibility());
        }
        assertEquals(VideoState.PLAYING, player().getVideoEngine().getState());
    }

    @Test
    public void destroyingTheScreenEndsThePlaybackAndACheckStillRunning() throws Exception {
        // The first part shows that destroying a playing screen removes the player and moves its
        // MediaPlayer to END.
        ActivityController<VideoPlayerExampleActivity> playing = controller(video(playable(media("on.mp4", true), 10_000), 0, 0, "English"));
        Screens.idle();
        assertEquals(VideoState.PLAYING, player().getVideoEngine().getState());
        playing.pause().stop().destroy();
        assertNull(player());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        players.clear();
        CountDownLatch checking = new CountDownLatch(1); // the check's requests wait until the screen is gone
        // A single thread runs tasks in order, so blocking it on the latch first holds back every
        // IO-scheduled request submitted later.
        ExecutorService io = Executors.newSingleThreadExecutor();
        io.execute(() -> await(checking));
        // Sends RxJava's IO work to that thread; reset in finally so that later code gets the
        // default scheduler back.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.from(io));
        try {
            // Two videos make the screen run a check; it is destroyed right after setup, before
            // the check can finish.
            controller(video(playable(media("c1.mp4", true), 10_000), 0, 0, "English"),
                    video(playable(media("c2.mp4", true), 10_000), 1, 0, "English")).pause().stop().destroy();
        } finally {
            RxJavaHooks.reset();
        }
        // Releases the held check only after the screen is gone.
        checking.countDown();
        io.shutdown();
        assertTrue(io.awaitTermination(5, TimeUnit.SECONDS));
        Screens.idle();
        // A check that finishes after destroy must not create a MediaPlayer.
        assertTrue(players.isEmpty());

        // In the third part the first video's check passes and playback starts, and the others'
        // check finishes after destroy. Anything that reaches RxJava's global error hook is
        // collected and must stay empty.
        List<Throwable> unhandled = new CopyOnWriteArrayList<>(); // the other videos' check ends after the screen
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch others = new CountDownLatch(1);
        ExecutorService io2 = Executors.newSingleThreadExecutor();
        io2.execute(() -> await(first));
        RxJavaHooks.setOnError(unhandled::add);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.from(io2));
        try {
            playing = controller(video(playable(media("o1.mp4", true), 10_000), 0, 0, "English"),
                    video(playable(media("o2.mp4", true), 10_000), 1, 0, "English"));
            io2.execute(() -> await(others)); // after the first check, before the others'
            first.countDown();
            // The first check has been released, so a video is set once it ends; the wait is up to
            // 4000 ms.
            waitFor(() -> player().getVideo() != null, 4000);
            playing.pause().stop().destroy();
            others.countDown();
            io2.shutdown();
            assertTrue(io2.awaitTermination(5, TimeUnit.SECONDS));
            Screens.idle();
        } finally {
            RxJavaHooks.reset();
        }
        assertEquals("[]", unhandled.toString());
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that the executor's shutdown sees it.
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void stopStopsTheEngine() throws Exception {
        Activity screen = open(video(playable(media("stop.mp4", true), 10_000), 0, 0, "English"));
        Screens.idle();
        assertEquals(VideoState.PLAYING, player().getVideoEngine().getState());
        screen.findViewById(R.id.btn_stop).performClick();
        // The stop click stops the engine synchronously.
        assertEquals(VideoState.STOPPED, player().getVideoEngine().getState());
    }

    @Test
    public void languagesAreOnePerAudioTrackAndASwitchPlaysTheOtherTrack() throws Exception {
        // Records tracked events so that last(name) gives the parameters of the newest one with
        // that name.
        Screens.EventProbe probe = Screens.EventProbe.register();
        String zh = playable(media("zh.mp4", true), 10_000);
        String en = playable(media("en.mp4", true), 10_000);
        // Four videos: zh and zh-hd share audio 0, en has audio 1 and mute has -1. The languages
        // come out as one choice per track, with no choice for -1.
        Activity screen = open(video(zh, 0, 0, "中文"), video(media("zh-hd.mp4", true), 1, 0, "Chinese HD"),
                video(en, 0, 1, "English"), video(media("mute.mp4", true), 0, -1, "None"));
        RadioGroup languages = (RadioGroup) control(screen, 1).findViewById(R.id.rg_child_item_container);
        // All four are served, so every one passes the check.
        waitFor(() -> player().getVideoList().size() == 4, 4000);
        assertEquals(zh, player().getVideo().getVideoUrl());
        Screens.idle();
        assertEquals("one per track, the playing video's checked", "[中文*, English]", choices(languages).toString());

        // Picking the second language switches to en at once, logs e101_video_lang and sets the
        // static audio index to 1.
        languages.getChildAt(1).performClick();
        assertEquals(en, player().getVideo().getVideoUrl());
        Screens.idle();
        assertEquals("[中文, English*]", choices(languages).toString());
        assertEquals("English", probe.last("e101_video_lang").get("language"));
        assertEquals(1, VideoCategoryHelper.getCurAudioIndex());
    }

    @Test
    public void rateChoicesAndAChange() throws Exception {
        Screens.EventProbe probe = Screens.EventProbe.register();
        Activity screen = open(video(playable(media("rate.mp4", true), 10_000), 0, 0, "English"));
        Screens.idle();
        RadioGroup rates = (RadioGroup) control(screen, 2).findViewById(R.id.rg_child_item_container);
        // Three rates are offered, with 1.0x selected at the start.
        assertEquals("[1.0x*, 1.25x, 1.5x]", choices(rates).toString());
        rates.getChildAt(1).performClick();
        assertEquals(1.25f, player().getVideoEngine().getRate(), 0);
        assertEquals(1.25f, probe.last("e101_video_play_speed").get("rate"));

        int sdk = Build.VERSION.SDK_INT; // a MediaPlayer that can't change speed
        // Only this open runs at API 22; the level is restored in finally, so later tests see the
        // real one.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            screen = open(video(media("slow.mp4", true), 0, 0, "English"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        rates = (RadioGroup) control(screen, 2).findViewById(R.id.rg_child_item_container);
        // At that level only 1.0x is offered.
        assertEquals("[1.0x*]", choices(rates).toString());
    }

    @Test
    public void noVideoFailsAndOneIsPlayedUnchecked() throws Exception {
        // With no videos, loading fails and nothing is set to play.
        open();
        assertNotNull(player().getLoadingFailure());
        assertNull(player().getVideo());

        String missing = media("unchecked.mp4", false);
        // A single video is played without a check, so even an unserved address becomes the
        // current video.
        open(video(missing, 0, 0, "English"));
        assertEquals(missing, player().getVideo().getVideoUrl());
    }

    @Test
    public void theFirstValidVideoPlaysFirstAndTheOtherValidOnesFollow() throws Exception {
        // Counting the reports first makes the index below point at this test's first new report.
        int reports = ErrorLog.getReports().size();
        String missing = media("gone.mp4", false);
        String valid = playable(media("valid.mp4", true), 10_000);
        String hd = media("valid-hd.mp4", true);
        // The temp file exists and noFile does not, so the local path is kept and the missing path
        // is dropped.
        File file = File.createTempFile("lesson", ".mp4");
        File noFile = new File(file.getPath() + ".missing");
        open(video(missing, 0, 0, "English"), video(valid, 0, 0, "English"), video(hd, 1, 0, "English"),
                video(file.getPath(), 0, 1, "中文"), video(noFile.getPath(), 2, 1, "中文"));
        waitFor(() -> player().getVideo() != null, 4000);
        // The unserved first entry fails its check, so the first one that passes plays.
        assertEquals(valid, player().getVideo().getVideoUrl());

        waitFor(() -> player().getVideoList().size() == 3, 4000);
        List<String> urls = new ArrayList<>();
        for (Video video : player().getVideoList()) {
            urls.add(video.getVideoUrl());
        }
        // Failed entries are removed and the others keep their order.
        assertEquals("[" + valid + ", " + hd + ", " + file.getPath() + "]", urls.toString());
        UploadErrorMessage report = ErrorLog.getReports().get(reports); // the failed check of the missing one
        assertEquals(missing, report.getResourceMessage().url);
        assertTrue(report.getErrorMessage().getMessage().contains("404"));
    }

    @Test
    public void checkedAddressesAreRememberedButNotWhileOffline() throws Exception {
        // Offline (no active network) the load fails. Online both addresses are checked. After
        // first.mp4 is removed from the server, the third open still plays it, so the remembered
        // result is used instead of a new request.
        String first = playable(media("first.mp4", true), 10_000);
        String second = playable(media("second.mp4", true), 10_000);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        open(video(first, 0, 0, "English"), video(second, 1, 0, "English"));
        waitFor(() -> player().getLoadingFailure() != null, 4000);

        shadowOf(network).setActiveNetworkInfo(online);
        open(video(first, 0, 0, "English"), video(second, 1, 0, "English"));
        waitFor(() -> player().getVideoList().size() == 2, 4000);
        server.getMedia().remove("/first.mp4");
        open(video(first, 0, 0, "English"), video(second, 1, 0, "English"));
        waitFor(() -> player().getVideo() != null, 4000);
        assertEquals(first, player().getVideo().getVideoUrl());
    }

    @Test
    public void errorsRetryUpToTheEnginesLimitThenTheErrorPanelCloses() throws Exception {
        // Pairs of engine ordinal and its retry limit: ORIGINAL 5, VLC 3.
        int[][] limits = {{EngineType.ORIGINAL.ordinal(), 5}, {EngineType.VLC.ordinal(), 3}};
        for (int[] limit : limits) {
            VideoEngineManager.setEngineType(EngineType.values()[limit[0]]);
            players.clear();
            int reports = ErrorLog.getReports().size();
            String url = media("flaky" + limit[0] + ".mp4", true);
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10_000, 0);
            // Every player of this address gets an IO error 500 ms into playback.
            info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
            Activity screen = open(video(url, 0, 0, "English"));
            // Six seconds in 600 ms steps lets each new player reach the 500 ms error.
            for (int i = 0; i < 10; i++) {
                play(600);
            }
            // One first attempt plus the limit: 6 players and 6 reports for ORIGINAL, 4 for VLC.
            assertEquals(1 + limit[1], players.size());
            assertEquals(1 + limit[1], ErrorLog.getReports().size() - reports);
            assertEquals(url, ErrorLog.getReports().get(reports).getResourceMessage().url);
            assertEquals(View.VISIBLE, ((View) screen.findViewById(R.id.error_desc).getParent()).getVisibility());
            // Closing the final error panel finishes the screen.
            screen.findViewById(R.id.btn_close).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void aVideoThatCantPlayGivesWayToTheOthers() throws Exception {
        String broken = media("broken.mp4", true);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10_000, 0);
        // An unsupported error, unlike the IO error above, does not retry the same address.
        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken), info);
        String other = playable(media("other.mp4", true), 10_000);
        open(video(broken, 0, 0, "English"), video(other, 1, 0, "English"));
        waitFor(() -> player().getVideoList().size() == 2, 4000);
        // One 600 ms step passes the 500 ms error, and the second video takes over.
        play(600);
        assertEquals(other, player().getVideo().getVideoUrl());
        Screens.idle();
        assertEquals(VideoState.PLAYING, player().getVideoEngine().getState());
    }

    @Test
    public void aVideoThatEndsEarlyIsTriedAgainFromWhereItStopped() throws Exception {
        open(video(playable(media("short.mp4", true), 10_000), 0, 0, "English"));
        play(2000);
        // Completing at 2000 ms of a 10 000 ms length counts as an early end, so a second player
        // starts.
        shadowOf(players.get(0)).invokeCompletionListener();
        assertEquals(2, players.size());
        play(100);
        // The new player resumes from the 2000 ms reached before the end.
        assertTrue(players.get(1).getCurrentPosition() >= 2000);

        // Running past the full length ends playback normally, and no third player is made.
        play(10_000); // the end at its length is not tried again
        assertEquals(2, players.size());
    }
}
