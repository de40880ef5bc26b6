package com.nd.android.social.audiorecorder.view;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.social.audiorecorder.bean.AudioInfo;
import com.nd.smartcan.appfactory.R;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the audio recorder's dialog: Record starts the microphone through Android's
 * MediaRecorder, Stop hands the recording on, Cancel hands on null.
 */
public class AudioRecordDialog extends Dialog {
    private final IOnRecordDialogResultListener listener;
    private MediaRecorder recorder;
    private File output;
    private long startedAt;

    public AudioRecordDialog(Context context, IOnRecordDialogResultListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.audiorecorder_dialog);
        setCancelable(false);
        final Button record = (Button) findViewById(R.id.audiorecorder_record);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    start();
                    record.setText(R.string.audiorecorder_stop);
                    ((TextView) findViewById(R.id.audiorecorder_state)).setText(R.string.audiorecorder_recording);
                } else {
                    int seconds = (int) ((SystemClock.elapsedRealtime() - startedAt + 999) / 1000);
                    release();
                    AudioRecordDialog.this.listener.onRecordDialogResult(new AudioInfo(output.getAbsolutePath(), seconds));
                }
            }
        });
        findViewById(R.id.audiorecorder_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
                AudioRecordDialog.this.listener.onRecordDialogResult(null);
            }
        });
    }

    /** The file that the recording goes to, once it has started. */
    public File getOutputFile() {
        return output;
    }

    private void start() {
        output = new File(getContext().getCacheDir(), "record_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(output.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        recorder.start();
        startedAt = SystemClock.elapsedRealtime();
    }

    /** Stops the microphone, if it records, and closes the dialog. */
    public void release() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        dismiss();
    }

    public interface IOnRecordDialogResultListener {
        void onRecordDialogResult(AudioInfo audioInfo);
    }
}
