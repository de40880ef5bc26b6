/*
 * Tests the native publish-question screen against a stub server. Tags come from the server, the
 * editor caps title and content, and pictures go through the photo picker and upload to the stub
 * content service. Submit posts the issue, after an optional client-side censor check, only when
 * its preconditions hold. Results are read from the issues the stub server has stored. The last
 * test covers the helpers that classify image sources and turn errors into messages.
 */
package com.nd.sdp.component.qa_government;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.android.sdp.common.photopicker.PhotoPickerActivity;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.app.factory.shoukaiwuye.Screens;
import com.nd.app.factory.shoukaiwuye.Screens.EventProbe;
import com.nd.sdp.component.qa_government.ui.activity.PublishActivity;
import com.nd.sdp.component.qa_government.ui.activity.ShowImgActivity;
import com.nd.sdp.component.qa_government.ui.adapter.PublishQuestionPictureAdapter;
import com.nd.sdp.component.qa_government.util.CsUrlUtils;
import com.nd.sdp.component.qa_government.util.ExceptionUtils;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.Censor;
import stubserver.StubServer;
import uk.co.senab.photoview.PhotoView;

import static com.nd.app.factory.shoukaiwuye.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishQuestionTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        // A new process: IFAQ has not read its server address yet.
        Field host = IFAQ.class.getDeclaredField("mServerHost");
        host.setAccessible(true);
        host.set(IFAQ.instance, null);
    }

    @After
    public void tearDown() {
        // Restores the censor check that serverErrorShowsItsMappedMessage turns off.
        IFAQ.setCensorCheckEnable(true);
        server.stop();
    }

    private static Activity openPublish() {
        return Screens.open("cmp://com.nd.biz.ifaq-app/faqPublish");
    }

    /** Opens the publish screen once the server's tags are shown on it. */
    private static Activity openPublishWithTags() throws InterruptedException {
        Activity publish = openPublish();
        // The tag area only becomes visible once tags have arrived, so waiting for it keeps tests
        // from clicking cells before they exist.
        Screens.waitFor(() -> publish.findViewById(R.id.rl_tags).getVisibility() == View.VISIBLE, 5000);
        return publish;
    }

    private void waitForIssue() throws InterruptedException {
        // Posting completes after the click returns, so this waits until the stub server holds at
        // least one issue.
        Screens.waitFor(() -> !server.getFaqServer().getIssues().isEmpty(), 5000);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static View cell(Activity screen, int list, int position) {
        RecyclerView recycler = (RecyclerView) screen.findViewById(list);
        // A RecyclerView binds no view holders until it is measured and laid out. Laying it out in
        // a 1000 by 2000 box lets findViewHolderForAdapterPosition find the row below instead of
        // returning null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks pictures of the Pictures folder for the publish screen, as the picker answers it. */
    private static void pickPictures(Activity publish, String... names) throws IOException {
        // With no pictures picked, cell 0 is the add cell, and its picture view starts the picker.
        cell(publish, R.id.rv_select_picture, 0).findViewById(R.id.iv_select_picture).performClick();
        Intent pickerIntent = shadowOf(publish).getNextStartedActivity();
        File dir = PhotoPickerActivity.picturesDir();
        dir.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(("picture " + name).getBytes("UTF-8"));
            }
        }
        Activity picker = org.robolectric.Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.photopicker_list);
        // Every row of the picker is checked, so all files in the pictures folder are picked, not
        // only those just written.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setItemChecked(i, true);
        }
        picker.findViewById(R.id.photopicker_done).performClick();
        // Hands the picker's result back to the publish screen, which starts uploading each picked
        // file.
        shadowOf(publish).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void opensWithTheServersTagsCollapsedPastSix() throws InterruptedException {
        for (int i = 1; i <= 8; i++) {
            server.getFaqServer().addTag("t" + i, "Tag " + i);
        }
        Activity publish = openPublishWithTags();
        RecyclerView tags = (RecyclerView) publish.findViewById(R.id.rv_channel);
        // Of eight tags only six show at first, and the expand action is visible.
        assertEquals(6, tags.getAdapter().getItemCount());
        TextView action = (TextView) publish.findViewById(R.id.tv_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        assertEquals(8, tags.getAdapter().getItemCount());
        // Once expanded, the action reads collapse, and a second click shows six tags again.
        assertEquals(text(R.string.qa_government_collapse), action.getText().toString());
        action.performClick();
        assertEquals(6, tags.getAdapter().getItemCount());
    }

    @Test
    public void composingKeepsTheTitleContentAndTagLimits() throws InterruptedException {
        for (int i = 1; i <= 3; i++) {
            server.getFaqServer().addTag("t" + i, "Tag " + i);
        }
        // t4 is added with an extra argument of 1 and is expected not to be sent as a tag.
        server.getFaqServer().addTag("t4", "Not a tag to pick", 1);
        Activity publish = openPublishWithTags();
        type(publish, R.id.et_title, new String(new char[60]).replace('\0', 't'));
        // A 60-character title is cut to 50.
        assertEquals(50, ((EditText) publish.findViewById(R.id.et_title)).getText().length());
        type(publish, R.id.et_content, new String(new char[180]).replace('\0', 'c'));
        // The counter shows how many of 200 characters are left: typing 180 leaves 20.
        assertEquals("20", ((TextView) publish.findViewById(R.id.tv_content_count)).getText().toString());
        type(publish, R.id.et_content, new String(new char[250]).replace('\0', 'c'));
        // 250 characters are cut to 200, which leaves 0 on the counter; empty content hides the
        // counter.
        assertEquals(200, ((EditText) publish.findViewById(R.id.et_content)).getText().length());
        assertEquals("0", ((TextView) publish.findViewById(R.id.tv_content_count)).getText().toString());
        type(publish, R.id.et_content, "");
        assertEquals(View.INVISIBLE, publish.findViewById(R.id.tv_content_count).getVisibility());

        for (int i = 0; i < 4; i++) {
            cell(publish, R.id.rv_channel, i).performClick(); // the fourth is of another type: not picked
        }
        // The 50-character title is long enough to submit, and the content may be empty.
        publish.findViewById(R.id.tv_submit).performClick();
        waitForIssue();
        // After the four clicks, only t2 and t3 are expected among the posted tag_ids.
        assertEquals(Arrays.asList("t2", "t3"), tagsOf(server.getFaqServer().getIssues().get(0)));
    }

    private static List<String> tagsOf(ObjectNode issue) {
        List<String> ids = new ArrayList<>();
        // path returns a missing node when tag_ids is absent, and iterating it adds nothing, so
        // such an issue gives an empty list.
        issue.path("tag_ids").forEach(id -> ids.add(id.asText()));
        return ids;
    }

    @Test
    public void picturesArePickedUploadedAndShown() throws Exception {
        Activity publish = openPublish();
        pickPictures(publish, "a.png", "b.png");
        Screens.idle();
        RecyclerView pictures = (RecyclerView) publish.findViewById(R.id.rv_select_picture);
        // Two pictures plus the trailing add cell make three rows; rows 0 and 1 are the pictures.
        assertEquals(3, pictures.getAdapter().getItemCount());
        PublishQuestionPictureAdapter uploads = (PublishQuestionPictureAdapter) pictures.getAdapter();
        Screens.waitFor(() -> !uploads.isUploading(0) && !uploads.isUploading(1), 5000);

        // Clicking a picture that has finished uploading opens the viewer on its local file URL
        // instead of the picker.
        cell(publish, R.id.rv_select_picture, 0).findViewById(R.id.iv_select_picture).performClick();
        Activity viewer = Screens.next(publish);
        assertTrue(viewer instanceof ShowImgActivity);
        assertEquals("file://" + new File(PhotoPickerActivity.picturesDir(), "a.png").getAbsolutePath(),
                viewer.getIntent().getStringExtra(ShowImgActivity.EXTRA_URL));
        Screens.idle();
        PhotoView photo = (PhotoView) viewer.findViewById(R.id.photoview);
        // A tap on the photo closes the viewer.
        photo.getOnViewTapListener().onViewTap(photo, 1, 1);
        assertTrue(viewer.isFinishing());

        type(publish, R.id.et_title, "Which form do I need?");
        publish.findViewById(R.id.tv_submit).performClick();
        waitForIssue();
        ObjectNode issue = server.getFaqServer().getIssues().get(0);
        // Each uploaded picture becomes an attachment with a dentry_id, which the stub content
        // service must have stored under /faqserver/ifaq/.
        assertEquals(2, issue.path("attachments").size());
        String dentry = issue.path("attachments").get(0).path("dentry_id").asText();
        assertTrue(server.getContentService().pathOf(dentry).startsWith("/faqserver/ifaq/"));
    }

    @Test
    public void aPictureRemovedWhileALaterOneUploadsLeavesTheOtherRowsAlone() throws Exception {
        Activity publish = openPublish();
        pickPictures(publish, "a.png", "b.png");
        cell(publish, R.id.rv_select_picture, 0).findViewById(R.id.iv_close).performClick(); // both still uploading
        PublishQuestionPictureAdapter uploads = (PublishQuestionPictureAdapter)
                ((RecyclerView) publish.findViewById(R.id.rv_select_picture)).getAdapter();
        cell(publish, R.id.rv_select_picture, 0); // b moves up a row and uploads again
        assertTrue(uploads.isUploading(0));
        Screens.waitFor(() -> !uploads.isUploading(0), 5000);
        // Row 1 is now the add cell, which shows no close button.
        View add = cell(publish, R.id.rv_select_picture, 1);
        assertEquals(View.GONE, add.findViewById(R.id.iv_close).getVisibility());

        type(publish, R.id.et_title, "Which form do I need?");
        publish.findViewById(R.id.tv_submit).performClick();
        waitForIssue();
        // Only b is sent, as a single attachment.
        assertEquals(1, server.getFaqServer().getIssues().get(0).path("attachments").size());
    }

    @Test
    public void submitPublishesTheQuestion() throws InterruptedException {
        server.getFaqServer().addTag("t1", "Housing");
        EventProbe probe = EventProbe.register();
        Activity publish = openPublishWithTags();
        type(publish, R.id.et_title, "How do I renew a permit?");
        type(publish, R.id.et_content, "It expires next week.");
        cell(publish, R.id.rv_channel, 0).performClick();
        // The anonymous switch is expected to set is_anonymous; is_open and business_id "ifaq" are
        // sent without any input here.
        publish.findViewById(R.id.switch_anonymous_question).performClick();
        publish.findViewById(R.id.tv_submit).performClick();
        Screens.waitFor(publish::isFinishing, 5000);

        ObjectNode issue = server.getFaqServer().getIssues().get(0);
        assertEquals("How do I renew a permit?", issue.path("title").asText());
        assertEquals("It expires next week.", issue.path("content").asText());
        assertEquals(Collections.singletonList("t1"), tagsOf(issue));
        assertTrue(issue.path("is_anonymous").asBoolean());
        assertTrue(issue.path("is_open").asBoolean());
        assertEquals("ifaq", issue.path("business_id").asText());
        assertEquals(text(R.string.qa_government_publish_question_success), ShadowToast.getTextOfLatestToast());
        // Success shows a toast, fires the post-success event and closes the screen.
        assertTrue(probe.names.contains(PublishActivity.EVENT_POST_QUESTION_SUCCESS));
        assertTrue(publish.isFinishing());
    }

    @Test
    public void submitWaitsForALongEnoughTitleAndTheUploads() throws Exception {
        Activity publish = openPublish();
        type(publish, R.id.et_title, "abc");
        publish.findViewById(R.id.tv_submit).performClick();
        // A three-character title is rejected with a message naming the 4-character minimum.
        assertEquals("The title needs at least 4 characters", ShadowToast.getTextOfLatestToast());

        type(publish, R.id.et_title, "abcd");
        pickPictures(publish, "a.png"); // its upload has not ended
        // A four-character title passes, but a picture still uploading holds back the submit with
        // the wait toast.
        publish.findViewById(R.id.tv_submit).performClick();
        assertEquals(text(R.string.qa_government_wait_file_uploading), ShadowToast.getTextOfLatestToast());
        assertTrue(server.getFaqServer().getIssues().isEmpty());

        Activity again = openPublish(); // a picker closed without a picture holds nothing back
        type(again, R.id.et_title, "abcd");
        cell(again, R.id.rv_select_picture, 0).findViewById(R.id.iv_select_picture).performClick();
        // A cancelled picker result with no data adds no row, so submit goes through and the wait
        // below sees the posted issue.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        again.findViewById(R.id.tv_submit).performClick();
        waitForIssue();
    }

    @Test
    public void censorCheckBlocksOrReplacesSensitiveWords() throws InterruptedException {
        server.getCensor().addWord("lottery", Censor.BLOCK);
        server.getCensor().addWord("cheap", Censor.REPLACE);
        Activity publish = openPublish();
        type(publish, R.id.et_title, "Where is the lottery office?");
        // A BLOCK word fails the check with the censor toast, and nothing is posted.
        publish.findViewById(R.id.tv_submit).performClick();
        Screens.waitForToast(text(R.string.qa_government_censor_check_error));
        assertTrue(server.getFaqServer().getIssues().isEmpty());

        type(publish, R.id.et_title, "Where are cheap flats?");
        publish.findViewById(R.id.tv_submit).performClick();
        // A REPLACE word brings up an AlertDialog instead; confirming it posts the title with the
        // word masked.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForIssue();
        // Each of the five letters of "cheap" becomes an asterisk.
        assertEquals("Where are ***** flats?", server.getFaqServer().getIssues().get(0).path("title").asText());
    }

    @Test
    public void serverErrorShowsItsMappedMessage() throws InterruptedException {
        // With the client check off, the title goes straight to the server, which rejects it. The
        // error is expected to map to the same censor message and to leave the screen open.
        IFAQ.setCensorCheckEnable(false);
        server.getCensor().addWord("lottery", Censor.BLOCK);
        Activity publish = openPublish();
        type(publish, R.id.et_title, "Where is the lottery office?");
        publish.findViewById(R.id.tv_submit).performClick();
        Screens.waitForToast(text(R.string.qa_government_censor_check_error));
        assertFalse(publish.isFinishing());
    }

    @Test
    public void imageSourcesAndErrorsAreTold() {
        assertEquals(-1, CsUrlUtils.getImageSrcType(""));
        assertEquals(0, CsUrlUtils.getImageSrcType("dentry://abc"));
        assertEquals(1, CsUrlUtils.getImageSrcType("https://x/y.png"));
        assertEquals(2, CsUrlUtils.getImageSrcType("path://a/b"));
        assertEquals(3, CsUrlUtils.getImageSrcType("abc"));
        assertEquals(4, CsUrlUtils.getImageSrcType("drawable://12"));
        assertEquals(5, CsUrlUtils.getImageSrcType("file:///a.png"));
        // A file URL is returned unchanged; a dentry becomes a download URL on the content
        // service, and THUMB gives size=480.
        assertEquals("file:///a.png", CsUrlUtils.getImageNormalUrl("file:///a.png"));
        assertEquals(server.url(StubServer.CONTENT_SERVICE) + "/download?serviceName=faqserver&dentryId=abc&size=480",
                CsUrlUtils.getImageNormalUrl("dentry://abc", CsUrlUtils.SIZE.THUMB));

        String fallback = text(R.string.qa_government_publish_question_failure);
        // A server error carrying the censor code maps to the censor message.
        assertEquals(text(R.string.qa_government_censor_check_error), ExceptionUtils.getExceptionMessage(
                new ResourceException(400, "", new ExtraErrorInfo("SDKCENSOR/CONTAIN_HARMONY_WORD", "words"), null),
                R.string.qa_government_publish_question_failure));
        // A server error with any other code shows the message the server sent.
        assertEquals("no such tag", ExceptionUtils.getExceptionMessage(
                new ResourceException(404, "", new ExtraErrorInfo("IFAQ/NOT_FOUND", "no such tag"), null),
                R.string.qa_government_publish_question_failure));
        // An exception that isn't a server error falls back to the given resource string.
        assertEquals(fallback, ExceptionUtils.getExceptionMessage(new IOException("offline"),
                R.string.qa_government_publish_question_failure));
    }
}
