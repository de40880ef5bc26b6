/*
 * The constructor opens camera 0, and its preview callback keeps only the newest preview frame;
 * start creates an io worker and posts the capture runnable on the main looper every 100 ms. Each
 * tick queues the newest frame, or a blank buffer of 160*120*3/2 = 28800 bytes, as a POST on that
 * worker, and every tenth tick reports the kilobytes sent since the last report and the frames
 * still pending. stop unsubscribes the worker and zeroes the pending count; pause and resume only
 * stop and restart the ticks.
 */
package com.nd.sdp.livepush.sdk;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.nd.smartcan.core.restful.ClientResource;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Stand-in for the camera and stream-push engine (a device): previews the camera in a container,
 * captures FRAMES_PER_SECOND frames of the preview while pushing and sends each to the push
 * address, one after another on one worker of its own from start to stop; each second it reports
 * the upload speed and the frames still waiting to be sent.
 */
public class PushEngine {
    public static final int FRAMES_PER_SECOND = 10;
    public static final int WIDTH = 160;
    public static final int HEIGHT = 120;

    public interface Listener {
        void onSpeed(float kbPerSecond);

        void onFrameCache(int frames);

        void onDeviceError(Exception e);

        void onSendError(Exception e);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private final SurfaceView surface;
    private final AtomicInteger pending = new AtomicInteger();
    private final AtomicLong sentBytes = new AtomicLong();
    private Camera camera;
    private int cameraId;
    private byte[] lastPreview;
    private String pushUrl;
    private Scheduler.Worker sender;
    private boolean pushing;
    private int ticks;

    private final Runnable capture = new Runnable() {
        @Override
        public void run() {
            if (!pushing) {
                return;
            }
            send(lastPreview != null ? lastPreview : new byte[WIDTH * HEIGHT * 3 / 2]);
            if (++ticks % FRAMES_PER_SECOND == 0) {
                listener.onSpeed(sentBytes.getAndSet(0) / 1024f);
                listener.onFrameCache(pending.get());
            }
            main.postDelayed(this, 1000 / FRAMES_PER_SECOND);
        }
    };

    public PushEngine(Context context, ViewGroup container, Listener listener) {
        this.listener = listener;
        surface = new SurfaceView(context);
        container.addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                preview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        openCamera();
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    lastPreview = data;
                }
            });
            preview();
        } catch (RuntimeException e) {
            camera = null;
            listener.onDeviceError(e);
        }
    }

    private void preview() {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surface.getHolder());
                camera.startPreview();
            } catch (java.io.IOException e) {
                listener.onDeviceError(e);
            }
        }
    }

    /** The camera in use: 0 back, 1 front. */
    public int getCameraId() {
        return cameraId;
    }

    public void switchCamera() {
        releaseCamera();
        cameraId = cameraId == 0 ? 1 : 0;
        openCamera();
    }

    public void start(String url) {
        pushUrl = url;
        sender = Schedulers.io().createWorker();
        resume();
    }

    public void pause() {
        pushing = false;
        main.removeCallbacks(capture);
    }

    public void resume() {
        if (pushUrl != null && !pushing) {
            pushing = true;
            main.postDelayed(capture, 1000 / FRAMES_PER_SECOND);
        }
    }

    /** Drops the frames not sent yet; a frame on its way reports nothing more. */
    public void stop() {
        pause();
        pushUrl = null;
        if (sender != null) {
            sender.unsubscribe();
            pending.set(0);
        }
    }

    private void send(final byte[] frame) {
        pending.incrementAndGet();
        final String url = pushUrl;
        final Scheduler.Worker worker = sender;
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    new ClientResource(url).setBody(frame, "application/octet-stream").request("POST");
                    sentBytes.addAndGet(frame.length);
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!worker.isUnsubscribed()) {
                                listener.onSendError(e);
                            }
                        }
                    });
                } finally {
                    if (!worker.isUnsubscribed()) {
                        pending.decrementAndGet();
                    }
                }
            }
        });
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
        releaseCamera();
    }
}
