/*
 * Drives the answer flow of the FAQ component under Robolectric against a local stub server. The
 * question-detail web page calls the biz.ifaq bridge, the bridge opens AddAnswerActivity, and the
 * test fills its rich editor with text, a picked picture and a recording before submitting.
 * Answers are stored on the stub server after the question that question() posts, so they are read
 * at index 1. Other tests call the bridge's recordAudio, playAudio, stopAudio and getMsgCount
 * methods directly, and every MediaPlayer created is collected so the latest one can be inspected.
 */
package com.nd.sdp.component.qa_government;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.JsonArray;
import com.nd.android.sdp.common.photopicker.PhotoPickerActivity;
import com.nd.android.social.audiorecorder.view.AudioRecordDialog;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.app.factory.shoukaiwuye.Screens;
import com.nd.app.factory.shoukaiwuye.Screens.EventProbe;
import com.nd.richeditor.widget.RichEditorLayout;
import com.nd.sdp.component.qa_government.net.ClientResourceFactory;
import com.nd.sdp.component.qa_government.ui.activity.AddAnswerActivity;
import com.nd.sdp.component.qa_government.util.CommonUtil;
import com.nd.sdp.component.qa_government.util.FileUtil;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.ConfigBean;
import com.nd.smartcan.appfactory.ui.WebViewActivity;
import com.nd.smartcan.appfactory.ui.WebViewActivity.JsCall;
import com.nd.smartcan.content.obj.CSClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Censor;
import stubserver.StubServer;

import static com.nd.app.factory.shoukaiwuye.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddAnswerTest {
    private static final String H5 = "http://h5.dev.example/#/";

    private StubServer server;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test starts its own stub server, and the host field IFAQ caches is cleared so the
        // singleton doesn't keep the address of a server stopped by an earlier test.
        server = Screens.startServer();
        Field host = IFAQ.class.getDeclaredField("mServerHost");
        host.setAccessible(true);
        host.set(IFAQ.instance, null);
        // Every data source reports a 1000 ms duration and prepares with no delay, so playAudio
        // can start at once. The create listener records each player so a test can take the newest
        // one from the end of players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Sets the check back to its default, because emptyAnswersAndServerErrorsAreTold turns the
        // client-side censor check off through a static setter and the setting would otherwise
        // outlive that test.
        IFAQ.setCensorCheckEnable(true);
        server.stop();
    }

    private String question() throws Exception {
        // Posts a question through the client API and returns the id the stub server gave it. It
        // is the only issue at that point, so it is read at index 0.
        ClientResourceFactory.publishQuestion("How do I renew a permit?", "", new JsonArray(), new JsonArray(), false, true);
        return server.getFaqServer().getIssues().get(0).path("id").asText();
    }

    private static JsCall call(WebViewActivity page, String method, String json) throws Exception {
        // Invokes a method of the biz.ifaq bridge on the page with JSON arguments; the returned
        // JsCall exposes the outcome as result or error.
        return page.callJs("biz.ifaq", method, new JSONObject(json));
    }

    private static WebViewActivity page(String route) {
        return (WebViewActivity) Screens.open(H5 + route);
    }

    private AddAnswerActivity openAddAnswer(String parentId, boolean hasAudio) throws Exception {
        WebViewActivity detail = page("question/" + parentId);
        // parent_id and has_audio are spliced into the JSON text as they are, so parentId must not
        // contain quotes.
        JsCall opened = call(detail, "addAnswer", "{\"parent_id\":\"" + parentId + "\",\"has_audio\":" + hasAudio + "}");
        assertNotNull(opened.result);
        // A non-null result means the bridge accepted the call; the activity it started is taken
        // as the detail page's next started activity.
        return (AddAnswerActivity) Screens.next(detail);
    }

    private static void pickPicture(Activity screen, String name) throws IOException {
        screen.findViewById(R.id.richeditor_image).performClick();
        // The picker isn't started for real: its intent is captured and replayed into a
        // PhotoPickerActivity built here.
        Intent pickerIntent = shadowOf(screen).getNextStartedActivity();
        File dir = PhotoPickerActivity.picturesDir();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(("picture " + name).getBytes("UTF-8"));
        }
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.photopicker_list);
        // Checks the last row of the picker list; the test relies on that row being the file just
        // written.
        list.setItemChecked(list.getAdapter().getCount() - 1, true);
        picker.findViewById(R.id.photopicker_done).performClick();
        // Delivers the picker's result to the screen as the framework would, which starts the
        // picture's upload in the editor.
        shadowOf(screen).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Starts a recording in the recorder dialog, the microphone writes it, and Stop hands it on. */
    private static void record(AudioRecordDialog dialog) throws IOException {
        dialog.findViewById(R.id.audiorecorder_record).performClick();
        // Advances the main looper 2.5 seconds between Start and Stop;
        // recordingIsUploadedAnsweredAndKeptLocally expects a duration of 3 from this recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // The recorder's output file is given content before Stop, so the upload has bytes to
        // send.
        try (FileOutputStream out = new FileOutputStream(dialog.getOutputFile())) {
            out.write("AMR voice".getBytes("UTF-8"));
        }
        dialog.findViewById(R.id.audiorecorder_record).performClick();
    }

    @Test
    public void bridgeOpensAddAnswerWithTheEditorItAllows() throws Exception {
        AddAnswerActivity withAudio = openAddAnswer("q1", true);
        assertEquals(View.VISIBLE, withAudio.findViewById(R.id.richeditor_audio).getVisibility());
        assertEquals(View.VISIBLE, withAudio.findViewById(R.id.richeditor_anonymous).getVisibility());
        assertEquals(View.VISIBLE, withAudio.findViewById(R.id.richeditor_close).getVisibility());
        View sure = withAudio.findViewById(R.id.btn_sure);
        // Submit stays disabled until the text holds something other than whitespace; a single
        // space disables it again.
        assertFalse(sure.isEnabled());
        ((EditText) withAudio.findViewById(R.id.richeditor_text)).setText("Renew it online.");
        assertTrue(sure.isEnabled());
        ((EditText) withAudio.findViewById(R.id.richeditor_text)).setText(" ");
        assertFalse(sure.isEnabled());

        assertEquals(View.GONE, openAddAnswer("q1", false).findViewById(R.id.richeditor_audio).getVisibility());
        // Without parent_id the call fails with this error text instead of a result.
        assertEquals("parent_id is missing", call(page("question/q1"), "addAnswer", "{}").error);
    }

    @Test
    public void submitSendsTheAnswerBuiltFromTextPicturesAndAudio() throws Exception {
        String parent = question();
        EventProbe probe = EventProbe.register();
        AddAnswerActivity screen = openAddAnswer(parent, true);
        ((EditText) screen.findViewById(R.id.richeditor_text)).setText("a<b\nc");
        pickPicture(screen, "form.png");
        screen.findViewById(R.id.richeditor_audio).performClick();
        record((AudioRecordDialog) ShadowDialog.getLatestDialog());
        // Pressed while the picture and the recording are still uploading, submit only shows the
        // wait toast.
        screen.findViewById(R.id.btn_sure).performClick();
        assertEquals(text(R.string.qa_government_wait_file_uploading), ShadowToast.getTextOfLatestToast());

        RichEditorLayout editor = (RichEditorLayout) screen.findViewById(R.id.layout);
        // Only once the editor reports no upload in progress does the second submit post the
        // answer.
        Screens.waitFor(() -> !editor.hasFileUploading(), 5000);
        screen.findViewById(R.id.richeditor_anonymous).performClick();
        screen.findViewById(R.id.btn_sure).performClick();
        Screens.waitFor(screen::isFinishing, 5000);
        ObjectNode answer = server.getFaqServer().getIssues().get(1);
        String content = answer.path("content").asText();
        // The text "a<b\nc" set above checks escaping: the < must come out as &lt; and the newline
        // as <br>. The HTML is the text paragraph, then one div per picture, then one div per
        // audio clip with player controls.
        assertTrue(content, content.startsWith("<p>a&lt;b<br>c</p><div><img src=\""));
        assertTrue(content, content.contains("<div><audio src=\""));
        assertTrue(content, content.endsWith("\" controls=\"controls\" style=\"margin: 0.2rem\">音频</audio></div>"));
        // content_desc keeps the escaped text and replaces each medium with a short placeholder.
        assertEquals("a&lt;b<br>c[图片][音频]", answer.path("content_desc").asText());
        assertEquals(parent, answer.path("parent_id").asText());
        assertTrue(answer.path("is_anonymous").asBoolean());
        // is_anonymous follows the toggle pressed before the second submit; is_standard is
        // expected to be false for an answer.
        assertFalse(answer.path("is_standard").asBoolean());
        assertEquals(text(R.string.qa_government_add_answer_success), ShadowToast.getTextOfLatestToast());
        assertTrue(probe.names.contains("add_answer_success"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mediaThatDidNotUploadIsConfirmedFirst() throws Exception {
        String parent = question();
        AddAnswerActivity screen = openAddAnswer(parent, false);
        ((EditText) screen.findViewById(R.id.richeditor_text)).setText("See the form.");
        ((ConfigBean) AppFactory.instance().getConfigManager().getServiceBean(CSClient.CONFIG_ID))
                .setProperty("content_service_host", server.url("/nowhere"));
        // The content service host was moved to /nowhere on the stub server before the picture is
        // picked, so its upload fails. The order matters because the upload starts on picking.
        pickPicture(screen, "form.png");
        RichEditorLayout editor = (RichEditorLayout) screen.findViewById(R.id.layout);
        Screens.waitFor(() -> !editor.hasFileUploading(), 5000);
        screen.findViewById(R.id.btn_sure).performClick();
        // A failed upload doesn't block submit. Instead a MaterialDialog with the upload_all_file
        // message appears, and confirming it posts the answer with the text only.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog, 5000);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.qa_government_upload_all_file), confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        Screens.waitFor(() -> server.getFaqServer().getIssues().size() == 2, 5000);
        assertEquals("<p>See the form.</p>", server.getFaqServer().getIssues().get(1).path("content").asText());
    }

    @Test
    public void emptyAnswersAndServerErrorsAreTold() throws Exception {
        String parent = question();
        AddAnswerActivity screen = openAddAnswer(parent, false);
        // Turning the client-side check off lets the blocked word reach the server, whose
        // rejection is expected to show the same censor message.
        IFAQ.setCensorCheckEnable(false);
        screen.findViewById(R.id.btn_sure).performClick();
        assertEquals(text(R.string.qa_government_please_input_content), ShadowToast.getTextOfLatestToast());

        server.getCensor().addWord("lottery", Censor.BLOCK);
        ((EditText) screen.findViewById(R.id.richeditor_text)).setText("Ask at the lottery office.");
        screen.findViewById(R.id.btn_sure).performClick();
        Screens.waitForToast(text(R.string.qa_government_censor_check_error));
        // Only the question is stored: the rejected answer is not kept, and the screen stays open
        // for editing.
        assertEquals(1, server.getFaqServer().getIssues().size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void recordingIsUploadedAnsweredAndKeptLocally() throws Exception {
        EventProbe probe = EventProbe.register();
        // Here the bridge is called on the add-answer web page itself, without going through
        // AddAnswerActivity.
        WebViewActivity page = page("addanswer?id=q1");
        JsCall recording = call(page, "recordAudio", "{}");
        record((AudioRecordDialog) ShadowDialog.getLatestDialog());
        // The loading event fires twice, once to show the indicator and once to hide it, and the
        // last one carries show=false.
        Screens.waitFor(() -> probe.names.stream().filter(CommonUtil.EVENT_LOADING::equals).count() == 2, 5000);
        assertEquals(false, probe.last(CommonUtil.EVENT_LOADING).get("show"));
        assertEquals(3, recording.result.getInt("duration"));
        String dentry = recording.result.get("dentry_id").toString();
        // The returned dentry_id is looked up on the stub content service, where the file must sit
        // under /faqserver/ifaq/.
        assertTrue(server.getContentService().pathOf(dentry).startsWith("/faqserver/ifaq/"));
        File local = new File(FileUtil.getAudioPath(dentry));
        // The local copy may appear after the call completes, so this polls up to 50 times at 20
        // ms each, about one second, before asserting.
        for (int i = 0; i < 50 && !local.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(local.exists());
    }

    @Test
    public void recordingCancelledOrNotUploadedFails() throws Exception {
        WebViewActivity page = page("addanswer?id=q1");
        JsCall cancelled = call(page, "recordAudio", "{}");
        // Cancel in the recorder dialog fails the pending call with the cancel_record text.
        ShadowDialog.getLatestDialog().findViewById(R.id.audiorecorder_cancel).performClick();
        assertEquals(text(R.string.qa_government_cancel_record), cancelled.error);

        ((ConfigBean) AppFactory.instance().getConfigManager().getServiceBean(CSClient.CONFIG_ID))
                .setProperty("content_service_host", server.url("/nowhere"));
        // With the content service host moved to /nowhere, the recording can't upload: the call
        // fails, and a toast shows the same text.
        JsCall failed = call(page, "recordAudio", "{}");
        record((AudioRecordDialog) ShadowDialog.getLatestDialog());
        Screens.waitFor(() -> failed.error != null, 5000);
        assertEquals(text(R.string.qa_government_audio_upload_failed), failed.error);
        Screens.waitForToast(text(R.string.qa_government_audio_upload_failed));
    }

    @Test
    public void closingTheAddAnswerPageReleasesTheRecorder() throws Exception {
        // Built by hand instead of through Screens, so the test holds the controller and can drive
        // the page's lifecycle.
        org.robolectric.android.controller.ActivityController<WebViewActivity> controller = Robolectric.buildActivity(
                WebViewActivity.class, new Intent().putExtra(WebViewActivity.EXTRA_URL, H5 + "addanswer?id=q1")).setup();
        call(controller.get(), "recordAudio", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.audiorecorder_record).performClick();
        // Destroying the page while a recording runs must dismiss the recorder dialog.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void answersAudioPlaysFromTheLocalCopyOrTheServerAndStops() throws Exception {
        WebViewActivity page = page("question/q1");
        // A file already at the audio path for d1 stands for a saved recording, so playback is
        // expected to use it instead of the server.
        File local = new File(FileUtil.getAudioPath("d1"));
        local.getParentFile().mkdirs();
        local.createNewFile();
        assertNotNull(call(page, "playAudio", "{\"dentry_id\":\"d1\"}").result);
        Screens.idle();
        MediaPlayer first = players.get(players.size() - 1);
        assertTrue(first.isPlaying());
        assertEquals(DataSource.toDataSource(page, Uri.parse(local.getAbsolutePath())), shadowOf(first).getDataSource());

        // d2 has no local copy, so the data source is expected to be the content service's
        // download URL for it.
        assertNotNull(call(page, "playAudio", "{\"dentry_id\":\"d2\"}").result);
        Screens.idle();
        MediaPlayer second = players.get(players.size() - 1);
        assertTrue(second.isPlaying());
        assertEquals(DataSource.toDataSource(page, Uri.parse(server.url(StubServer.CONTENT_SERVICE)
                + "/download?serviceName=faqserver&dentryId=d2")), shadowOf(second).getDataSource());

        assertNotNull(call(page, "stopAudio", "{}").result);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());

        call(page, "playAudio", "{\"dentry_id\":\"d2\"}");
        Screens.idle();
        // Pausing another page built from the same intent is also expected to end the player that
        // is playing.
        Robolectric.buildActivity(WebViewActivity.class, page.getIntent()).setup().pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void messageCountIsReportedWhenShown() throws Exception {
        // msgImCount is static, so the value set here is what getMsgCount reports.
        // FaqComponentTest also writes it through a badge event.
        QAJsBridge.msgImCount = 4;
        assertEquals(4, call(page("question/q1"), "getMsgCount", "{}").result.getInt("msg_im_count"));
    }
}
