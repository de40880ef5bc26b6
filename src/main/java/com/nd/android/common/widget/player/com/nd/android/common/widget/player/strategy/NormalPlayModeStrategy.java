/*
 * Returns playback to the loudspeaker in normal audio mode, both on open when no wired headset is
 * plugged in and on close. The callback is only ever told false, and only when the mode actually
 * changes.
 */
package com.nd.android.common.widget.player.com.nd.android.common.widget.player.strategy;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nd.app.factory.shoukaiwuye.R;

public class NormalPlayModeStrategy implements IPlayModeStrategy {
	private static final String TAG = "NormalPlayModeStrategy";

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
			setModeNormal();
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
        // Without an audio service the speaker is reported as on.
        return mAudioManager == null ? true : mAudioManager.isSpeakerphoneOn();
	}
	
	private void setModeNormal() {
        verifyAudioManager();
        if (mAudioManager == null) {
            Log.w(TAG, "setModeNormal error: mAudioManager is null");
            return;
        }

		// Skipping when already normal keeps the callback and toast from firing on every call.
		if (mAudioManager.getMode() != AudioManager.MODE_NORMAL) {
			if (null != mCallBack) {
				mCallBack.change(false);
			}

			// Speakerphone is set before normal mode, then checked again; if it still reads off,
			// it is set once more and the voice call stream goes to its maximum.
			mAudioManager.setSpeakerphoneOn(true);
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
			Toast.makeText(mContext,R.string.audioplayer_using_speaker_mode,Toast.LENGTH_SHORT).show();
			if (!mAudioManager.isSpeakerphoneOn()) {
				mAudioManager.setSpeakerphoneOn(true);
				mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
			}
		}
	}

	private void verifyAudioManager() {
		if (mAudioManager == null) {
			mAudioManager = mContext == null ? null : (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		}
	}
}
