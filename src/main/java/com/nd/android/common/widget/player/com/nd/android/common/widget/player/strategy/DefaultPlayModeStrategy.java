/*
 * Routes audio playback to a wired headset, a Bluetooth headset, the earpiece or the loudspeaker,
 * and picks the route again whenever headset, Bluetooth or proximity readings change. openPlayMode
 * registers three broadcast receivers and a proximity listener, then calls updateMode, which picks
 * a route in that priority order and applies it through one of the setMode methods. mCurState is
 * shared by all of them: each setter returns early when its state is already current, so the
 * callback, toast and volume bump happen only on a real switch. closeMode stops the sensor and
 * falls back to speaker output; with gradual set it also restores normal audio mode and
 * unregisters the receivers.
 */
package com.nd.android.common.widget.player.com.nd.android.common.widget.player.strategy;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nd.android.common.widget.player.AudioRecordPlayer;
import com.nd.app.factory.shoukaiwuye.R;

public class DefaultPlayModeStrategy implements IPlayModeStrategy {

    private static final String TAG = "DefaultPlayModeStrategy";

    private PlayModeSwitchCallBack mCallBack;
    private AudioManager mAudioManager;
    private Context mContext;

    /**
     * Current route, one of the STATE_ constants; starting at STATE_NONE makes the first
     * updateMode apply a route instead of returning early.
     */
    private int mCurState = STATE_NONE;
    private static final int STATE_NONE = 0;
    private static final int STATE_HEAD_SET = 1;
    private static final int STATE_BLUETOOTH = 2;
    private static final int STATE_CALL = 3;
    private static final int STATE_SPEAKER = 4;

    /**
     * Last headset-plug "state" extra received; only the value 1 counts as a plugged headset.
     */
    private int mHeadSetState = STATE_NONE;
    /**
     * Last known Bluetooth headset connection, compared in BluetoothReceiver so only real changes
     * trigger updateMode.
     */
    private boolean mBluetoothAvailable;
    private HeadsetReceiver mHeadsetReceiver;
    private BluetoothReceiver mBluetoothReceiver;
    private SensorManager mSensorManager;
    /**
     * Reported maximum range of the proximity sensor, or 0 when there is none; used as the "far"
     * reading on models not listed below.
     */
    private float mMaximumRange;
    /**
     * Latest proximity reading, written by the sensor listener and read by isSensorNear.
     */
    private float mProximity;

    private HomeKeyEventReceiver mHomeKeyEventReceiver;

    private SensorEventListener mEventListener;

    /**
     * Fixed "far" readings for specific device models, used by isSensorNear instead of the
     * sensor's reported maximum range.
     */
    public static final String HM_NOTE_3 = "Redmi Note 3";
    public static final String MI_4C = "Mi-4c";
    public static final float HM_MAX_RANGE = 5.0f;

    public static final String HW_KIW_AL = "KIW-AL10";
    public static final float HW_KIW_MAX_RANGE = 9.0f;

    public static final String MZ_351 = "M351";
    public static final float MZ_MAX_RANGE = 7.0f;

    public static final String VIVO_X710L = "vivo X710L";
    public static final float VIVO_MAX_RANGE = 1.0f;

    /**
     * Seeds the Bluetooth flag so the first connection broadcast is compared against the real
     * starting state.
     */
    public DefaultPlayModeStrategy() {
        // 检测蓝牙耳机是否存在
        mBluetoothAvailable = bluetoothHeadsetAvailable();
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public void openPlayMode(@NonNull Context context, PlayModeSwitchCallBack playModeSwitchCallBack) {
        mCallBack = playModeSwitchCallBack;
        // The application context is needed by the receiver registrations that follow, so it must
        // be stored first.
        mContext = context.getApplicationContext();

        // 注册耳机状态广播监听
        registerHeadsetReceiver();
        // 注册蓝牙耳机状态广播监听
        registerBluetoothReceiver();
        // 注册HomeKey事件监听
        registerHomeKeyEventReceiver();

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }

        if (mSensorManager == null) {
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        }
        // Null when the sensor service is missing or the device has no proximity sensor.
        Sensor proximitySensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        mMaximumRange = proximitySensor == null ? 0 : proximitySensor.getMaximumRange();
        if (mEventListener == null) {
            mEventListener = new SensorEventListener() {

                @Override
                public void onSensorChanged(SensorEvent event) {
                    // Only the first value, the distance reading, is used.
                    mProximity = event.values[0];
                    // 听筒模式 和 扬声器模式状态才进行切换
                    if (mCurState == STATE_CALL || mCurState == STATE_SPEAKER) {
                        updateMode();
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }

            };
        }
        if (mSensorManager != null) {
            mSensorManager.registerListener(mEventListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Communication mode is entered up front unless a wired headset is plugged in;
        // setModeSpeaker resets it to normal if the speaker route is chosen.
        if (null != mAudioManager && !mAudioManager.isWiredHeadsetOn()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
        // Picks and applies the initial route now, without waiting for a sensor event or
        // broadcast.
        updateMode();
    }

    /**
     * Treats the reading as near whenever its integer part differs from the model's "far" value.
     * With a far value of 5.0, a reading of 0.0 gives 0 != 5, so near; a reading of 5.0 gives 5 ==
     * 5, so far. Without a sensor the far value is 0, so a reading of 0 counts as far.
     */
    private boolean isSensorNear() {
        boolean target;
        if (android.os.Build.MODEL.equals(HM_NOTE_3) || android.os.Build.MODEL.equals(MI_4C)) {
            target = (int) mProximity != (int) HM_MAX_RANGE;
        } else if (android.os.Build.MODEL.equals(HW_KIW_AL)) {
            target = (int) mProximity != (int) HW_KIW_MAX_RANGE;
        } else if (android.os.Build.MODEL.equals(MZ_351)) {
            target = (int) mProximity != (int) MZ_MAX_RANGE;
        } else if (android.os.Build.MODEL.equals(VIVO_X710L)) {
            target = (int) mProximity != (int) VIVO_MAX_RANGE;
        } else {
            target = (int) mProximity != (int) mMaximumRange;
        }
        return target;
    }

    /**
     * Lazily fetches the audio service from the stored context; leaves the field null when no
     * context has been set yet.
     */
    private void verifyAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = mContext == null ? null : (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    @Override
    public void closeMode(boolean gradual) {
        verifyAudioManager();
        if (mAudioManager == null) {
            Log.w(TAG, "closeMode error: mAudioManager is null");
            return;
        }

        // Non-gradual closing only stops the sensor and switches to speaker, keeping the broadcast
        // receivers registered.
        if (gradual) {
            // 恢复AudioManager模式
            if (mAudioManager.getMode() != AudioManager.MODE_NORMAL) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }

            // 注销监听
            unRegisterHeadsetReceiver();
            // 注销蓝牙耳机状态广播监听
            unRegisterBluetoothReceiver();
            // 注销HomeKey事件监听
            unRegisterHomeKeyEventReceiver();
        }

        // Ends in speaker output; if mCurState is already STATE_SPEAKER, setModeSpeaker changes
        // nothing.
        replyMode();
    }

    @Override
    public boolean isSpeakerphoneOn() {
        // 如果插上耳机 返回true 其他情况走原本判断流程
        return mHeadSetState == 1 ? true : (mAudioManager == null ? true : mAudioManager.isSpeakerphoneOn());
    }

    protected void replyMode() {
        // Stops proximity updates before switching, so a later sensor event cannot pick another
        // route.
        unregisterSensorListener();
        setModeSpeaker();
    }

    private void unregisterSensorListener() {
        if (null != mSensorManager) {
            mSensorManager.unregisterListener(mEventListener);
        }
    }

    /**
     * 设置模式为耳机模式
     */
    private void setModeHeadSet() {
        // Like the other setters, assumes openPlayMode has already set mAudioManager and
        // mCallBack.
        if (STATE_HEAD_SET == mCurState) {
            return;
        }
        mCurState = STATE_HEAD_SET;
        // Speaker off and Bluetooth SCO stopped so the sound follows the wired headset.
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);
        mCallBack.change(false);
        checkAndSetVolume();
    }

    /**
     * 设置模式为蓝牙模式
     */
    private void setModeBluetooth() {
        if (STATE_BLUETOOTH == mCurState) {
            return;
        }
        mCurState = STATE_BLUETOOTH;
        // SCO is started and routed so playback goes over the Bluetooth headset's voice link.
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.startBluetoothSco();
        mAudioManager.setBluetoothScoOn(true);
        mAudioManager.setSpeakerphoneOn(false);
        mCallBack.change(false);
        checkAndSetVolume();
    }

    /**
     * 设置为外放模式
     */
    private void setModeSpeaker() {
        if (STATE_SPEAKER == mCurState) {
            return;
        }
        mCurState = STATE_SPEAKER;
        // Normal mode with speakerphone on sends playback to the loudspeaker.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(true);
        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);
        mCallBack.change(false);
        checkAndSetVolume();
        Toast.makeText(mContext, R.string.audioplayer_using_speaker_mode, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置为通话模式
     */
    private void setModeCall() {
        if (STATE_CALL == mCurState) {
            return;
        }

        mCurState = STATE_CALL;
        // Communication mode with speakerphone and SCO off routes playback to the earpiece; this
        // is the only setter that reports true to the callback.
        Toast.makeText(mContext, R.string.audioplayer_using_incall_mode, Toast.LENGTH_SHORT).show();
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);
        // 应该只在变化的时候 通知回调函数
        mCallBack.change(true);
        checkAndSetVolume();
    }

    /**
     * 更新播放音频的模式 耳机-蓝牙耳机-扬声器/听筒
     */
    private void updateMode() {
        // Priority is wired headset, then Bluetooth headset, then earpiece when something is near
        // the sensor, else speaker. Bluetooth is queried live here, not through the cached flag.
        if (headSetAvailable()) {
            setModeHeadSet();
        } else if (bluetoothHeadsetAvailable()) {
            setModeBluetooth();
        } else if (isSensorNear()) {
            setModeCall();
        } else {
            setModeSpeaker();
        }
    }

    /**
     * 检查当前音量
     */
    private void checkAndSetVolume() {
        // Raises a quiet music stream to just above half whenever the route changes. With a
        // maximum of 15, half is 7 by integer division, so a volume of 5 becomes 8, while 7 or
        // more is left as is.
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        Log.e("HYK", "maxVolume = " + maxVolume + ", volume = " + volume);
        // 在变换音频模式时，音量低于一半则调节到一个稍大的位置
        if (volume < maxVolume / 2) {
            volume = (maxVolume / 2) + 1;
        }
        // Flags of 0 apply the change without showing the system volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * 耳机状态
     */
    private boolean headSetAvailable() {
        // Any other plug state, including the default 0 when the extra is missing, counts as
        // unplugged.
        return mHeadSetState == 1;
    }

    /**
     * 注册耳机状态广播监听
     */
    private void registerHeadsetReceiver() {
        // Registration failures are swallowed, leaving that kind of route change undetected.
        try {
            if (mHeadsetReceiver == null) {
                mHeadsetReceiver = new HeadsetReceiver();
            }
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            mContext.registerReceiver(mHeadsetReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * 注册蓝牙耳机状态广播监听
     */
    private void registerBluetoothReceiver() {
        try {
            if (mBluetoothReceiver == null) {
                mBluetoothReceiver = new BluetoothReceiver();
            }
            IntentFilter intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            mContext.registerReceiver(mBluetoothReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * 注册HomeKeyEvent监听
     */
    private void registerHomeKeyEventReceiver() {
        try {
            if (mHomeKeyEventReceiver == null) {
                mHomeKeyEventReceiver = new HomeKeyEventReceiver();
            }
            // 下面的是注册home键/菜单键的广播
            IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            // The CLOSE_SYSTEM_DIALOGS broadcast carries the "reason" extra that
            // HomeKeyEventReceiver inspects.
            mContext.registerReceiver(mHomeKeyEventReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * 注销耳机状态广播监听
     */
    private void unRegisterHeadsetReceiver() {
        // Unregistering a receiver that is not registered throws; the exception is swallowed, so
        // these calls can be repeated.
        try {
            if (null != mHeadsetReceiver) {
                mContext.unregisterReceiver(mHeadsetReceiver);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 注销蓝牙耳机状态广播监听
     */
    private void unRegisterBluetoothReceiver() {
        try {
            if (null != mBluetoothReceiver) {
                mContext.unregisterReceiver(mBluetoothReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 注销HomeKeyEvent监听
     */
    private void unRegisterHomeKeyEventReceiver() {
        try {
            if (null != mHomeKeyEventReceiver) {
                mContext.unregisterReceiver(mHomeKeyEventReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Consumes only the volume keys, stepping the music stream by one; any other key returns false
     * so the caller handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Log.e("HYK", "onKeyDown: KEYCODE_VOLUME_DOWN");
            lowerVolume();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            Log.e("HYK", "onKeyDown: KEYCODE_VOLUME_UP");
            raiseVolume();
        } else {
            return false;
        }
        return true;
    }

    private void raiseVolume() {
        setVolume(true);
    }

    private void lowerVolume() {
        setVolume(false);
    }

    /**
     * Steps the music stream by one and ignores steps that would leave 0..max. At 15 of 15, an up
     * press computes 16 and returns without changing anything.
     */
    private void setVolume(boolean up) {
        verifyAudioManager();
        if (mAudioManager == null) {
            Log.w(TAG, "setVolume error: mAudioManager is null");
            return;
        }

        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (up) {
            volume += 1;
        } else {
            volume -= 1;
        }
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (volume < 0 || volume > maxVolume) {
            return;
        }
        // FLAG_SHOW_UI shows the system volume panel, since the key press was consumed here.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
        Log.e("HYK", String.format("%s->volume:%d,maxVolume:%d", up ? "upVolume" : "downVolume", volume, maxVolume));
    }

    class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra defaults to 0, which is treated as unplugged.
            int state = intent.getIntExtra("state", 0);
            if (mHeadSetState != state) {
                mHeadSetState = state;
                updateMode();// 耳机状态变化 更新播放模式
            }
        }
    }

    class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's own extras are not read; the connection state is queried again and
            // compared with the cached flag.
            boolean bluetoothAvailable = bluetoothHeadsetAvailable();
            if (bluetoothAvailable != mBluetoothAvailable) {
                mBluetoothAvailable = bluetoothAvailable;
                updateMode();// 蓝牙耳机状态变化 更新播放模式
            }
        }
    }

    /**
     * 监听home物理按键广播
     */
    class HomeKeyEventReceiver extends BroadcastReceiver {

        /**
         * Values of the "reason" extra on the close-system-dialogs broadcast.
         */
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";//long press home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A home press or a long press that shows recent apps both stop and release the shared
            // player.
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                        //表示按了home键,程序到了后台
                        AudioRecordPlayer.INSTANCE.stopAndRelease();
                    } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                        //表示长按home键,显示最近使用的程序列表
                        AudioRecordPlayer.INSTANCE.stopAndRelease();
                    }
                }
            }
        }
    }

    /**
     * 判断蓝牙耳机是否存在
     */
    static boolean bluetoothHeadsetAvailable() {
        // Null when the device has no Bluetooth, in which case no headset is reported.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
    }
}
