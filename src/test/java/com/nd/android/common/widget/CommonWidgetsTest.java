/*
 * Drives the recorder and player widgets through the example activity by touching and clicking its
 * views and reading its status text. In setUp, Robolectric's media player reports each source as
 * lasting `length` milliseconds, so a test sets length before it records to choose how long the
 * recording appears to be. Recording goes through startRecording, which grants the microphone,
 * presses the first button and waits until the status moves past its first count. Playback tests
 * then click buttons 1 to 3 and check the AudioManager's mode, speakerphone, Bluetooth SCO and
 * latest toast. tearDown stops the AudioRecordPlayer.INSTANCE object so that one test's playback
 * does not carry into the next.
 */
package com.nd.android.common.widget;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.common.widget.player.AudioRecordPlayer;
import com.nd.android.common.widget.recorder.library.VolumeView;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.app.factory.shoukaiwuye.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import examples.AudioRecordExampleActivity;

import static com.nd.app.factory.shoukaiwuye.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recorder and player widgets through the example that calls them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonWidgetsTest {
    /**
     * Tests read the audio routing through this manager after the player has changed it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * Kept so that a test can pause and resume the activity, which ends an open permission
     * request.
     */
    private ActivityController<AudioRecordExampleActivity> controller;
    private AudioRecordExampleActivity screen;
    /** The length that the decoder stand-in reads from any recording. */
    private int length = 3000;

    @Before
    public void setUp() {
        // The lambda reads length when the player asks, not when it is set, so a change made
        // before startRecording applies to that recording.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length, 0));
        // setup() creates, starts and resumes the activity, so its views exist before any test
        // calls root().
        controller = Robolectric.buildActivity(AudioRecordExampleActivity.class).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        // Stopping here also puts back the routing, as earpieceAndSpeakerModesAndTheirClose shows:
        // speakerphone on and MODE_NORMAL.
        AudioRecordPlayer.INSTANCE.stopAndRelease();
    }

    /**
     * Views are reached by index: child 0 is the volume meter, child 1 the status text, and
     * children from 2 on are the buttons.
     */
    private ViewGroup root() {
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String status() {
        return ((TextView) root().getChildAt(1)).getText().toString();
    }

    /**
     * Button 0 records while held, 1 plays with automatic routing and a dialog, 2 plays on the
     * earpiece and 3 on the speaker.
     */
    private Button button(int index) {
        return (Button) root().getChildAt(2 + index);
    }

    /**
     * Down time 0 and event time now, at x 10. A negative y lies above the button, which is how
     * the tests slide up to cancel. Returns whether the button consumed the event.
     */
    private boolean touch(int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        return button(0).dispatchTouchEvent(event);
    }

    /** Presses the record button until recording runs; the file it records. */
    private File startRecording() throws InterruptedException {
        // Granted first, because without it the press only asks for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(touch(MotionEvent.ACTION_DOWN, 10));
        // The count shows "0/60 s" as soon as the press is handled, before the recorder has run.
        assertEquals("0/60 s", status());
        // && binds tighter than ||, so this waits for "Recording" or for any count other than 0.
        waitFor(() -> status().equals("Recording") || status().endsWith("/60 s") && !status().equals("0/60 s"), 2000);
        // Takes the last entry of the records folder's listing as the file of this recording.
        File[] files = new File(screen.getCacheDir(), "records").listFiles();
        return files[files.length - 1];
    }

    /**
     * For playback tests: records with the default 3000 ms length, then releases and checks that
     * the file is kept.
     */
    private File record() throws InterruptedException {
        File file = startRecording();
        touch(MotionEvent.ACTION_UP, 10);
        assertEquals("Recorded " + file.getPath(), status());
        return file;
    }

    /**
     * Draws the meter into a 100 by 160 bitmap and samples x 10 at row y + 7, inside the level
     * image drawn with its top at y.
     */
    private int pixelAt(VolumeView volume, int y) {
        Bitmap drawn = Bitmap.createBitmap(100, 160, Bitmap.Config.ARGB_8888);
        volume.draw(new Canvas(drawn));
        return drawn.getPixel(10, y + 7);
    }

    /**
     * Index 0 reads audio_record_volume_1, and index 6 reads audio_record_volume_7. Its pixel at
     * (10, 7) is compared with pixelAt to tell which level image the meter drew.
     */
    private int level(int index) {
        return BitmapFactory.decodeResource(app.getResources(),
                app.getResources().getIdentifier("audio_record_volume_" + (index + 1), "drawable", app.getPackageName())).getPixel(10, 7);
    }

    @Test
    public void volumeMeterShowsLevelsOfTheWidestRangeResetsAndFreesItsBitmapsWhileGone() {
        VolumeView volume = (VolumeView) root().getChildAt(0);
        volume.setVolume(5000);
        // Each level sits 23 px above the one below it, starting from row 138, so level 3 is at
        // row 138 - 69 = 69.
        assertEquals(level(3), pixelAt(volume, 138 - 23 * 3));
        volume.setVolume(20_000);
        // 20000 reaches the top level, 6, at row 0, and becomes the top of the range.
        assertEquals(level(6), pixelAt(volume, 0));
        volume.setVolume(5000); // the range stays 0..20000
        // Against 0..20000, the same 5000 now draws level 1 at row 115.
        assertEquals(level(1), pixelAt(volume, 138 - 23));
        // pause drops the meter to level 0 at row 138.
        volume.pause();
        assertEquals(level(0), pixelAt(volume, 138));
        volume.dispatchWindowVisibilityChanged(View.GONE);
        // With the window gone, nothing is drawn there, so the pixel is 0.
        assertEquals(0, pixelAt(volume, 138));
        volume.dispatchWindowVisibilityChanged(View.VISIBLE); // a reopened recorder shows its meter again
        assertEquals(level(0), pixelAt(volume, 138));
    }

    @Test
    public void holdToRecordCountsTimeAndReleaseKeepsTheFile() throws Exception {
        File file = startRecording();
        // With the 3000 ms length from setUp, the count reaches 3 of 60 seconds.
        waitFor(() -> status().equals("3/60 s"), 2000);
        touch(MotionEvent.ACTION_UP, 10);
        assertEquals("Recorded " + file.getPath(), status());
        assertTrue(file.exists());
    }

    @Test
    public void withoutThePermissionThePressAsksForItAndRecordsNothing() throws Exception {
        // Without the grant the press is still consumed, but the status stays empty and the
        // activity asks for both permissions.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 10));
        assertEquals("", status());
        assertEquals("[android.permission.RECORD_AUDIO, android.permission.WRITE_EXTERNAL_STORAGE]",
                java.util.Arrays.toString(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        assertTrue(touch(MotionEvent.ACTION_DOWN, 10)); // consumed while the request is open
        assertEquals("", status());
        controller.pause().resume(); // the request is answered: denied
        // The denial shows the no-permission text as a toast, and no recording starts.
        assertEquals(screen.getString(R.string.audio_record_no_record_permission), ShadowToast.getTextOfLatestToast());

        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // a system that blocks the microphone
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // -3 is AudioRecord.ERROR_INVALID_OPERATION, which each read returns.
                return -3;
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowToast.reset();
        touch(MotionEvent.ACTION_DOWN, 10);
        // With the permission granted but each read failing, the recorder gives the same
        // no-permission toast and no status.
        assertEquals(screen.getString(R.string.audio_record_no_record_permission), ShadowToast.getTextOfLatestToast());
        assertEquals("", status());
        // Cleared so that later recordings read audio again.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void slidingUpCancelsOnReleaseAndSlidingBackKeeps() throws Exception {
        File file = startRecording();
        // y -150 is well above the press at y 10, so the status offers to cancel. Moving back to y
        // 0 returns it to the slide-up hint.
        touch(MotionEvent.ACTION_MOVE, -150);
        assertEquals("Release to cancel", status());
        touch(MotionEvent.ACTION_MOVE, 0);
        assertEquals("Slide up to cancel", status());
        touch(MotionEvent.ACTION_MOVE, -150);
        // Releasing while above the button cancels the recording and deletes its file.
        touch(MotionEvent.ACTION_UP, -150);
        assertEquals(screen.getString(R.string.audio_record_oper_cancel), status());
        assertFalse(file.exists());
    }

    @Test
    public void recordingsEndTooShortTooLongOrWhenTheRecorderCantStart() throws Exception {
        // 500 ms is below the shortest length kept: the release shows the too-short text and
        // deletes the file.
        length = 500;
        File file = startRecording();
        touch(MotionEvent.ACTION_UP, 10);
        assertEquals(screen.getString(R.string.audio_record_too_short), status());
        assertFalse(file.exists());

        // 61000 ms is past the 60 s limit: the recording ends without a release, keeps its file
        // and names it in the status.
        length = 61_000;
        File kept = startRecording();
        waitFor(() -> status().startsWith(screen.getString(R.string.audio_record_too_long)), 2000);
        assertEquals(screen.getString(R.string.audio_record_too_long) + ": " + kept.getPath(), status());
        assertTrue(kept.exists());

        // The folder is emptied and deleted so that a plain file can take its path.
        File records = new File(screen.getCacheDir(), "records");
        for (File old : records.listFiles()) {
            old.delete();
        }
        records.delete();
        records.createNewFile(); // no folder for the file: the recorder can't start
        assertTrue(touch(MotionEvent.ACTION_DOWN, 10));
        // The press is still consumed; the failure status arrives later, so the test waits for it.
        waitFor(() -> status().equals(screen.getString(R.string.audio_record_failed)), 2000);
    }

    @Test
    public void automaticModeRoutesByHeadsetBluetoothAndProximity() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A proximity sensor with maximum range 5 is registered before playback, so the player
        // finds it. A reading of 5 counts as far and 0 as near, by the assertions below.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5);
        shadowOf(sensors).addSensor(proximity);
        record();
        // Button 1 plays in automatic mode.
        button(1).performClick();
        assertTrue(AudioRecordPlayer.INSTANCE.isPlaying());
        // Far: speaker, MODE_NORMAL and the speaker-mode toast.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{5}).build());
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertEquals(screen.getString(R.string.audioplayer_using_speaker_mode), ShadowToast.getTextOfLatestToast());

        // Near: earpiece, with speakerphone off and MODE_IN_COMMUNICATION.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{0}).build());
        assertEquals(screen.getString(R.string.audioplayer_using_incall_mode), ShadowToast.getTextOfLatestToast());
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        // A wired headset is plugged in and a Bluetooth headset connects. idle() then runs the
        // queued broadcast receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        Screens.idle();
        assertFalse(audio.isBluetoothScoOn()); // the wired headset comes first
        // Unplugging the wired headset hands the route to Bluetooth SCO.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Screens.idle();
        assertTrue(audio.isBluetoothScoOn());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{0}).build());
        assertTrue(audio.isBluetoothScoOn()); // proximity does not move a headset route

        // When Bluetooth drops, the last proximity reading, near, picks the earpiece; a far
        // reading then picks the speaker.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED);
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        Screens.idle();
        assertFalse(audio.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode()); // still near: the earpiece
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{5}).build());
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void homeKeyStopsPlaybackAndClosesTheMode() throws Exception {
        record();
        button(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The homekey reason of this broadcast stops playback and closes the mode dialog.
        app.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "homekey"));
        Screens.idle();
        assertFalse(AudioRecordPlayer.INSTANCE.isPlaying());
        assertFalse(dialog.isShowing());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1)); // the receivers are gone
        Screens.idle();
        // Speaker and MODE_NORMAL remain after the headset broadcast, so closing restored them and
        // did not react to it.
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        button(1).performClick();
        // The recentapps reason also stops playback.
        app.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "recentapps"));
        Screens.idle();
        assertFalse(AudioRecordPlayer.INSTANCE.isPlaying());
    }

    @Test
    public void markDialogStaysOnBackAndGivesVolumeKeysToThePlayMode() throws Exception {
        record();
        button(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Neither back nor a touch outside closes the dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        // One step below maximum, so the first volume-up reaches the maximum, and the second is
        // still consumed while the volume stays at the maximum.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Volume-down lowers one step; other keys are left unconsumed.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(dialog.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick(); // Stop
        assertFalse(dialog.isShowing());
        // After Stop the dialog is closed and no longer takes volume keys.
        assertFalse(dialog.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void earpieceAndSpeakerModesAndTheirClose() throws Exception {
        record();
        // Button 2 forces the earpiece; stopAndRelease then restores the speaker and MODE_NORMAL.
        button(2).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertEquals(screen.getString(R.string.audioplayer_using_incall_mode), ShadowToast.getTextOfLatestToast());
        AudioRecordPlayer.INSTANCE.stopAndRelease();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        // Earpiece routing is preset so that button 3 has to switch to the speaker itself.
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audio.setSpeakerphoneOn(false);
        ShadowToast.reset();
        button(3).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertEquals(screen.getString(R.string.audioplayer_using_speaker_mode), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        AudioRecordPlayer.INSTANCE.stopAndRelease(); // already normal: no second toast
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
