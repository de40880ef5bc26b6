package com.nd.android.common.widget.recorder.library;

/**
 * How a hold-to-record control records: who it tells, where the file goes, the shortest and
 * longest lengths (1 s, 60 s) and how often the volume is read (100 ms).
 */
public class AudioRecordConfig {
    /**
     * Names the file of each new recording.
     */
    public interface RecordPathGenerator {
        String getFileName();
    }

    private final IAudioRecordCallback mCallback;
    private final RecordPathGenerator mRecordPathGenerator;

    public AudioRecordConfig(IAudioRecordCallback callback, RecordPathGenerator recordPathGenerator) {
        mCallback = callback;
        mRecordPathGenerator = recordPathGenerator;
    }

    public IAudioRecordCallback getCallback() {
        return mCallback;
    }

    public RecordPathGenerator getRecordPathGenerator() {
        return mRecordPathGenerator;
    }

    public long getMinRecordTime() {
        return 1000;
    }

    public long getMaxRecordTime() {
        return 60_000;
    }

    public long getVolumeChangeDuration() {
        return 100;
    }
}
