/*
 * Plays audio through the earpiece by putting the audio service into call-style mode when no wired
 * headset is plugged in, and restores loudspeaker output on close. openPlayMode stores the
 * callback and context, gets the audio service and calls setInCallBySdk; closeMode calls
 * setModeNormal whatever gradual is. The callback is told true on entering call mode and false on
 * leaving it, and volume keys are left to the caller.
 */
package com.nd.android.common.widget.player.com.nd.android.common.widget.player.strategy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nd.app.factory.shoukaiwuye.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InCallPlayModeStrategy implements IPlayModeStrategy {
	private static final String TAG = "InCallPlayModeStrategy";

	private PlayModeSwitchCallBack mCallBack;
	private AudioManager mAudioManager;
	private Context mContext;

	@Override
	public void openPlayMode(Context context, PlayModeSwitchCallBack playModeSwitchCallBack) {
		mCallBack = playModeSwitchCallBack;
		mContext = context;

		if (null == mAudioManager) {
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		if (null != mAudioManager && !mAudioManager.isWiredHeadsetOn()) {
			setInCallBySdk();
		}
	}
	
	@Override
    public void closeMode(boolean gradual) {
        setModeNormal();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

	@Override
	public boolean isSpeakerphoneOn() {
        verifyAudioManager();
        // With no context or audio service the speaker is reported as on.
        return mAudioManager == null ? true : mAudioManager.isSpeakerphoneOn();
	}
	
	private void setModeNormal() {
        verifyAudioManager();
        if (mAudioManager == null) {
            Log.w(TAG, "closeMode error: mAudioManager is null");
            return;
        }

	    if(null != mCallBack){
	        mCallBack.change(false);
	    }

	    // Speakerphone is enabled before leaving communication mode, then checked again; if it
	    // still reads off, it is set once more and the voice call stream is raised to its maximum.
	    mAudioManager.setSpeakerphoneOn(true);
	    mAudioManager.setMode(AudioManager.MODE_NORMAL);

		if (!mAudioManager.isSpeakerphoneOn()) {
			mAudioManager.setSpeakerphoneOn(true);
			mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
		}
	}
	
	@SuppressLint("ObsoleteSdkInt")
    private void setInCallBySdk() {
        verifyAudioManager();
        if (mAudioManager == null) {
            Log.w(TAG, "closeMode error: mAudioManager is null");
            return;
        }

		// Turning off the speakerphone sends voice call audio to the earpiece; that stream is also
		// raised to its maximum.
		if (mAudioManager.isSpeakerphoneOn()) {
		    mAudioManager.setSpeakerphoneOn(false);
		    mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
		}

		if (null != mCallBack) {
			mCallBack.change(true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The mode and toast are applied only when the mode actually changes, so repeated
			// opens show no repeated toast.
			if (mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				Toast.makeText(mContext, R.string.audioplayer_using_incall_mode, Toast.LENGTH_SHORT).show();
			}
			try {
				// Calls AudioSystem.setForceUse through reflection with arguments 1 and 1; any
				// failure is printed and ignored, leaving the mode set above in place.
				Class audioSystemClass = Class.forName("android.media.AudioSystem");
				if (audioSystemClass != null) {
					Method mtd = audioSystemClass.getMethod("setForceUse", new Class[] { int.class, int.class });
					mtd.invoke(null, new Object[] { 1, 1 });
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		} else {
			// Platforms below HONEYCOMB get call mode instead of communication mode.
			if (mAudioManager.getMode() != AudioManager.MODE_IN_CALL) {
				mAudioManager.setMode(AudioManager.MODE_IN_CALL);
				Toast.makeText(mContext, R.string.audioplayer_using_incall_mode, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void verifyAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = mContext == null ? null : (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }
}
