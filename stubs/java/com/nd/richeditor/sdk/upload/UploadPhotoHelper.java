package com.nd.richeditor.sdk.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.richeditor.sdk.config.RichEditorConfig;
import com.nd.richeditor.sdk.cs.CsObjectConfig;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.CSClient;
import com.nd.smartcan.content.obj.listener.IUploadProcessListener;

import java.io.File;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Stand-in for the rich editor's picture upload: uploads a local file to the content service with
 * the settings registered under a key; the listener hears back on the main thread.
 */
public class UploadPhotoHelper {
    private final String configKey;
    private final String localPath;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TransmitListener listener;
    private volatile boolean closed;

    public UploadPhotoHelper(Context context, String configKey, String localPath, boolean original) {
        this.configKey = configKey;
        this.localPath = localPath;
    }

    public void setTransmitListener(TransmitListener listener) {
        this.listener = listener;
    }

    public void start() {
        listener.onTransmitStart();
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    CsObjectConfig config = RichEditorConfig.INSTANCE().getCsObjectConfig(configKey);
                    String remote = config.getPath() + "/" + System.currentTimeMillis() + "_" + new File(localPath).getName();
                    CSClient.upload(config.getServiceName(), localPath, remote, null, 1, new IUploadProcessListener() {
                        @Override
                        public void onNotifyProgress(String taskId, final long progress, final long total, float speed) {
                            deliver(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onTransmitProgress(progress, total);
                                }
                            });
                        }

                        @Override
                        public void onNotifySuccess(String taskId, final Dentry dentry) {
                            deliver(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onTransmitCompleted(dentry.getDentryId().toString());
                                }
                            });
                        }

                        @Override
                        public void onNotifyFail(String taskId, Exception e) {
                            fail(e);
                        }
                    }, config.getUploadToken(), null);
                } catch (Exception e) {
                    fail(e);
                } finally {
                    worker.unsubscribe(); // gives the io thread back
                }
            }
        });
    }

    private void fail(final Exception e) {
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onException(e);
            }
        });
    }

    private void deliver(final Runnable callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    callback.run();
                }
            }
        });
    }

    /** Stops reporting: a closed upload's results are dropped. */
    public void close() {
        closed = true;
    }

    public interface TransmitListener {
        void onTransmitStart();

        void onTransmitProgress(long progress, long total);

        void onException(Exception e);

        void onTransmitCompleted(String dentryId);
    }
}
