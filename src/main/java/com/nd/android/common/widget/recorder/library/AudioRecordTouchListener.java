/*
 * Turns press-and-hold on a view into an AMR voice recording: pressing down checks the record
 * permission and starts recording, sliding more than 100 pixels above the view warns of a cancel,
 * and lifting the finger ends it, with results reported through the config's callback. Control
 * runs through a PublishSubject: startRecording subscribes a RecorderSubscriber and emits one
 * item, whose onNext starts a 500 ms duration poll, the file recording on the io thread and a
 * volume poll. stopRecording completes the subject, while cancel, too short, too long and failure
 * are pushed into it as errors and end in RecorderSubscriber.onError. The recorder, file path,
 * subject and subscriptions are shared fields, so stopRecording needs a prior startRecording.
 */
package com.nd.android.common.widget.recorder.library;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.imapp.fix.Hack;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class AudioRecordTouchListener implements View.OnTouchListener{
	/**
	 * While a permission request is pending, onTouch swallows every event.
	 */
	private Subscription permissionSubscription;


	//是否处于上滑取消提示状态
	private boolean cancelled;

	//录音Observable
	private PublishSubject<Object> subject;

	/**
	 * Io-thread work that creates the file and starts the recorder; stopRecording cancels it.
	 */
	private Subscription recordingSubscription;

	private AudioRecordConfig config;


	/**
	 * Path of the current recording; getRecordDuration reads it, and it stays set after the
	 * recording ends.
	 */
	private String filePath;

	private Context context;

	/**
	 * Created lazily in startFileRecording and released and nulled when a recording ends or fails.
	 */
	private MediaRecorder recorder;

	/**持续时间定时器*/
	private Subscription durationSubscription;

	private IAudioRecordCallback callback;

	/**音量变化定时器*/
	private Subscription volumeSubscription;
	/**录音订阅*/
	private Subscription recorderSubscription;
	/**音量相关定时器*/
	private Observable<Long> volumeTimer;

	public AudioRecordTouchListener(AudioRecordConfig config) {
		this.config = config;
		this.callback = config.getCallback();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true keeps the gesture's events coming, but nothing happens until the request
		// is answered.
		if (permissionSubscription != null && !permissionSubscription.isUnsubscribed()) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Moves only matter while a recording is running.
				if (null == recorderSubscription || recorderSubscription.isUnsubscribed()) {
					return true;
				}

				// 手指上滑超过100，提示松开取消录音
				if ((int) event.getY() < -100) {
					callback.tryToCancelRecord();
					cancelled = true;
					return true;
				}

				// Moving back below the line restores the normal prompt once.
				if (cancelled) {
					callback.normalRecord();
					cancelled = false;
				}
				return true;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
			case MotionEvent.ACTION_POINTER_3_UP:
				// 如果没有启动录音，就不要执行任何操作了
				if (null == recorderSubscription || recorderSubscription.isUnsubscribed()) {
					return true;
				}

				int y = (int) event.getY();
				// 手指移动距离大于100，即认为取消录音
				if (y < -100) {
					//显示上滑取消录音
					subject.onError(new RecordException(context.getString(R.string.audio_record_oper_cancel)));
				}

				// getRecordDuration gives -1 when the file can't be opened, which also counts as
				// too short; with a minimum of 1000 ms, a 600 ms recording fails the same way.
				long time = getRecordDuration();
				if (time < 0) {
					subject.onError(new RecordException(context.getString(R.string.audio_record_too_short)));
				} else {
					if (time < config.getMinRecordTime()) {
						subject.onError(new RecordException(context.getString(R.string.audio_record_too_short)));

					}
				}
				// 停止录音
				stopRecording();
				return true;

			case MotionEvent.ACTION_DOWN:
				this.context = v.getContext();
				// -1 means no permission, 2 means a request was just started, 3 means granted;
				// only 3 starts recording.
				int permissionResult = checkRecordPermission(context);

				if (permissionResult == -1) {
					Toast.makeText(context, R.string.audio_record_no_record_permission, Toast.LENGTH_SHORT).show();
					// Returning false makes the view receive no further events of this gesture.
					return false;
				}

				if (permissionResult != 3) {
					return true;
				}

				// 已经正常启动录音，就不要再次执行了
				if (null != recorderSubscription && !recorderSubscription.isUnsubscribed()) {
					return true;
				}
				// 开始录音
				startRecording();
				return true;
		}
		return true;
	}

	/**
	 * A fresh subject for each recording; observeOn(immediate) delivers on the calling thread, so
	 * onNext below runs RecorderSubscriber.onNext before updateTime.
	 */
	private void startRecording() {
		// 初始化observable
		subject = PublishSubject.create();

		recorderSubscription = subject
			.observeOn(Schedulers.immediate())
			.subscribe(new RecorderSubscriber());

		// 启动录音
		subject.onNext(null);

		// Shows 0 of the maximum in seconds, e.g. 60000 ms gives 60.
		callback.updateTime(0, config.getMaxRecordTime() / 1000);

	}

	/**
	 * The volume poll is cancelled first so it stops reading the recorder; onCompleted then stops
	 * the recorder and reports success unless an error already ended the subject.
	 */
	private void stopRecording() {
		if (volumeTimer != null) {
			volumeSubscription.unsubscribe();
		}

		// 结束录音
		subject.onCompleted();

		// 停止持续时间计时器
		if (durationSubscription != null) {
			durationSubscription.unsubscribe();
		}

		recorderSubscription.unsubscribe();
		recorderSubscription = null;

		if (null != recordingSubscription) {
			recordingSubscription.unsubscribe();
			recordingSubscription = null;
		}
	}

	private int checkRecordPermission(Context context) {
		if (!CheckAudioPermission.isHasPermission(context)) {
			return -1;
		}

		// The app-level check passed but the runtime permission is denied: ask for it, and the
		// user must press again once it is granted.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
			permissionSubscription =
				RxPermissions
					.getInstance(context)
					.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					.subscribe(new Action1<Boolean>() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void call(Boolean granted) {
							if (!granted) {
								Toast.makeText(context, R.string.audio_record_no_record_permission, Toast.LENGTH_SHORT)
									.show();
							}
						}
					}, new Action1<Throwable>() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void call(Throwable throwable) {
							Toast.makeText(context, R.string.audio_record_no_record_permission, Toast.LENGTH_SHORT)
								.show();
							throwable.printStackTrace();
						}
					});
			return 2;
		} else {
			return 3;
		}
	}

	private void startFileRecording() {
		// Each recording gets a new file name from the config's generator.
		filePath = config.getRecordPathGenerator().getFileName();
		if (null == recorder) {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}

		// Creating the file and preparing and starting the recorder run on the io thread. Results
		// come back on the main thread, and a failure releases the recorder and ends the recording
		// with an error. The io thread keeps to this recording's recorder and file.
		final MediaRecorder mediaRecorder = recorder;
		final String path = filePath;
		recordingSubscription = Observable
			.create(new Observable.OnSubscribe<Object>(){
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void call(Subscriber<? super Object> subscriber) {
					try {
						File file = new File(path);
						File parent = file.getParentFile();
						// Missing parent directories are created before the recorder writes the
						// file.
						if (parent != null && !parent.exists()) {
							parent.mkdirs();
						}
						if (!file.exists()) {
							file.createNewFile();
						}

						mediaRecorder.setOutputFile(path);
						mediaRecorder.prepare();
						mediaRecorder.start();
					} catch (Exception e) {
						subscriber.onError(e);
					}

					subscriber.onCompleted();
				}
			})
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(Schedulers.io())
			.subscribe(new Subscriber<Object>() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onCompleted() {
					callback.startRecord();
				}

				@Override
				public void onError(Throwable e) {
					if (recorder != null) {
						recorder.release();
						recorder = null;
					}
					// Sends the failure into the subject so RecorderSubscriber.onError deletes the
					// file and reports the error.
					subject.onError(new RecordException(context.getString(R.string.audio_record_failed)));
					stopRecording();
				}

				@Override
				public void onNext(Object o) {

				}
			});
	}

	/**
	 * Reacts to the subject: onNext starts the timers and the file recording, onCompleted stops
	 * the recorder and reports the file, onError cleans up and reports why.
	 */
	private class RecorderSubscriber extends Subscriber<Object> {
		private RecorderSubscriber() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onCompleted() {
			try {
				if (recorder != null) {
					// stop, then reset and release; the recorder is nulled so the next recording
					// creates a new one.
					recorder.stop();
					recorder.reset();
					recorder.release();
					recorder = null;
				}

				callback.recordSuccess(filePath);
			} catch (IllegalStateException e) {
				// If stop() throws here, the recorder is still released and the error is reported.
				if (recorder != null) {
					recorder.reset();
					recorder.release();
					recorder = null;
				}
				callback.recordError(e);
			}
		}

		@Override
		public void onError(Throwable e) {
			e.printStackTrace();
			// 停止持续时间检查
			if (durationSubscription != null) {
				durationSubscription.unsubscribe();
			}

			try {
				if (recorder != null) {
					recorder.stop();
					recorder.reset();
					recorder.release();
					recorder = null;
				}
			} catch (Exception ex) {
				if (recorder != null) {
					recorder.reset();
					recorder.release();
					recorder = null;
				}
			}

			// A timeout keeps the file and reports it as too long; every other error deletes the
			// file.
			if (e instanceof TimeoutException) {
				callback.recordTooLong(filePath, ((TimeoutException) e));
			} else {
				// 删除文件
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					file.delete();
				}
				callback.recordError(e);
			}
		}

		@Override
		public void onNext(Object o) {
			// Every 500 ms the length is measured by opening the file on the computation thread
			// and passed to the main thread.
			durationSubscription = Observable
				.interval(500, TimeUnit.MILLISECONDS, Schedulers.computation())
				.map(new Func1<Long, Long>() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public Long call(Long integer) {
						return getRecordDuration();
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {
							   {
								   if (Boolean.FALSE) {
									   System.out.println(Hack.class);
								   }
							   }

							   @Override
							   public void call(Long integer) {
								   // Measured again here; with a maximum of 60000 ms, a 60500 ms
								   // file stops the volume poll and ends the subject with a
								   // TimeoutException.
								   if (getRecordDuration() > config.getMaxRecordTime()) {
									   volumeSubscription.unsubscribe();
									   subject.onError(new TimeoutException(context.getString(R.string.audio_record_too_long)));
								   } else {
									   // toSeconds turns e.g. 12750 ms into 12.
									   callback.updateTime(toSeconds(integer), config.getMaxRecordTime() / 1000);
								   }
							   }
						   }, new Action1<Throwable>() {
							   {
								   if (Boolean.FALSE) {
									   System.out.println(Hack.class);
								   }
							   }

							   @Override
							   public void call(Throwable throwable) {

							   }
						   }
				);

			startFileRecording();

			// Polls the amplitude every getVolumeChangeDuration() milliseconds, delivered on the
			// main thread.
			volumeTimer = Observable.interval(config.getVolumeChangeDuration(), TimeUnit.MILLISECONDS, Schedulers.computation());
			volumeSubscription = volumeTimer
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new VolumeChangeSubscriber());

		}
	}

	private class VolumeChangeSubscriber extends Subscriber<Object> {
		private VolumeChangeSubscriber() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			Log.e("AudioRecordTouchListene", "VolumeChangeSubscriber.onError: " + e.getMessage());
		}

		@Override
		public void onNext(Object o) {
			// MediaRecorder's getMaxAmplitude gives the peak since the previous call, passed to
			// the callback unscaled.
			int amplitude = recorder.getMaxAmplitude();
			callback.updateVolumeView(amplitude);
		}
	}

	/**
	 * Reads the recorded length in milliseconds by opening the file with a MediaPlayer; 0 when no
	 * path is set, -1 when the file can't be read.
	 */
	private long getRecordDuration() {
		long duration = 0;

		if (TextUtils.isEmpty(filePath)) {
			return duration;
		}

		MediaPlayer player = new MediaPlayer();
		player.reset();

		try {
			player.setDataSource(filePath);
			player.prepare();
			duration = player.getDuration();
		} catch (IOException e) {
			duration = -1;

			Log.e("AudioRecordTouchListene", "getDuration: " + e.getMessage());

		} finally {
			// The player is released on every path so each poll leaves nothing open.
			player.release();
		}

		return duration;
	}

	private static long toSeconds(long millis) {
		// millis / 1000 is already integer division, so 12750 gives 12.
		return ((int) (Math.floor(millis / 1000)));
	}
}
