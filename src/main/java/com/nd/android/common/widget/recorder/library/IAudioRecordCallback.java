package com.nd.android.common.widget.recorder.library;

import java.util.concurrent.TimeoutException;

/**
 * What a hold-to-record control tells its screen.
 */
public interface IAudioRecordCallback {
    /**
     * The finger is far enough up that a release cancels.
     */
    void tryToCancelRecord();

    /**
     * The finger came back down: a release keeps the recording.
     */
    void normalRecord();

    void updateTime(long seconds, long maxSeconds);

    void startRecord();

    void recordSuccess(String path);

    /**
     * The maximum length was reached; the file is kept.
     */
    void recordTooLong(String path, TimeoutException e);

    /**
     * Cancelled, too short or failed; the file is deleted.
     */
    void recordError(Throwable e);

    void updateVolumeView(int amplitude);
}
