package examples;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.common.widget.player.AudioRecordPlayer;
import com.nd.android.common.widget.player.com.nd.android.common.widget.player.strategy.DefaultPlayModeStrategy;
import com.nd.android.common.widget.player.com.nd.android.common.widget.player.strategy.IPlayModeStrategy;
import com.nd.android.common.widget.player.com.nd.android.common.widget.player.strategy.InCallPlayModeStrategy;
import com.nd.android.common.widget.player.com.nd.android.common.widget.player.strategy.NormalPlayModeStrategy;
import com.nd.android.common.widget.player.dialog.MarkDialog;
import com.nd.android.common.widget.recorder.library.AudioRecordConfig;
import com.nd.android.common.widget.recorder.library.AudioRecordTouchListener;
import com.nd.android.common.widget.recorder.library.IAudioRecordCallback;
import com.nd.android.common.widget.recorder.library.VolumeView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Example caller of the recorder and player widgets (their users are in other programs): a
 * hold-to-record button with the volume meter, and the recording played in a play mode (automatic,
 * earpiece or speaker) behind a MarkDialog that stops it.
 */
public class AudioRecordExampleActivity extends Activity implements IAudioRecordCallback {
    private TextView mStatus;
    private VolumeView mVolume;
    private String mRecording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        mVolume = new VolumeView(this);
        screen.addView(mVolume, -1, 153);
        mStatus = new TextView(this);
        screen.addView(mStatus);
        Button record = button(screen, "Hold to record");
        record.setOnTouchListener(new AudioRecordTouchListener(new AudioRecordConfig(this, new AudioRecordConfig.RecordPathGenerator() {
            @Override
            public String getFileName() {
                return new File(getCacheDir(), "records/" + System.currentTimeMillis() + ".amr").getPath();
            }
        })));
        final IPlayModeStrategy[] modes = {new DefaultPlayModeStrategy(), new InCallPlayModeStrategy(), new NormalPlayModeStrategy()};
        String[] names = {"Play", "Play on the earpiece", "Play on the speaker"};
        for (int i = 0; i < modes.length; i++) {
            final IPlayModeStrategy mode = modes[i];
            button(screen, names[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(mode);
                }
            });
        }
        setContentView(screen);
    }

    private Button button(LinearLayout screen, String text) {
        Button button = new Button(this);
        button.setText(text);
        screen.addView(button);
        return button;
    }

    private void play(IPlayModeStrategy mode) {
        if (mRecording == null) {
            mStatus.setText("Nothing recorded yet");
            return;
        }
        final MarkDialog dialog = new MarkDialog(this);
        Button stop = new Button(this);
        stop.setText("Stop");
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioRecordPlayer.INSTANCE.stopAndRelease();
            }
        });
        dialog.setContentView(stop);
        dialog.show();
        try {
            AudioRecordPlayer.INSTANCE.play(this, mRecording, mode, new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        } catch (IOException e) {
            mStatus.setText(e.getMessage());
        }
    }

    @Override
    public void tryToCancelRecord() {
        mStatus.setText("Release to cancel");
    }

    @Override
    public void normalRecord() {
        mStatus.setText("Slide up to cancel");
    }

    @Override
    public void updateTime(long seconds, long maxSeconds) {
        mStatus.setText(seconds + "/" + maxSeconds + " s");
    }

    @Override
    public void startRecord() {
        mStatus.setText("Recording");
    }

    @Override
    public void recordSuccess(String path) {
        mRecording = path;
        mVolume.pause();
        mStatus.setText("Recorded " + path);
    }

    @Override
    public void recordTooLong(String path, TimeoutException e) {
        mRecording = path;
        mVolume.pause();
        mStatus.setText(e.getMessage() + ": " + path);
    }

    @Override
    public void recordError(Throwable e) {
        mVolume.pause();
        mStatus.setText(e.getMessage());
    }

    @Override
    public void updateVolumeView(int amplitude) {
        mVolume.setVolume(amplitude);
    }
}
