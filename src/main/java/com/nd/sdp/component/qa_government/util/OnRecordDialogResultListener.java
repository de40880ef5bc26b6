/*
 * Receives the result of an audio-recording dialog and reports it back to the caller through the
 * stored INativeContext. A null result is reported as a cancel. Otherwise the recording is
 * uploaded to the content service with a token from TokenManager. On success the caller gets a
 * JSON object with the duration and new dentry id, while a background thread copies the local file
 * to an audio path named after that dentry id. A loading indicator is turned on before the upload
 * and cleared on cancel, upload success and upload failure; setiNativeContext must be called
 * before a result arrives.
 */
package com.nd.sdp.component.qa_government.util;

import android.os.Handler;
import android.util.Log;

import com.nd.android.social.audiorecorder.bean.AudioInfo;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.android.social.audiorecorder.view.AudioRecordDialog;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.component.qa_government.IFAQ;
import com.nd.sdp.component.qa_government.net.token.RequestTokenBody;
import com.nd.sdp.component.qa_government.net.token.TokenManager;
import com.nd.smartcan.content.base.authorize.IGetToken;
import com.nd.smartcan.content.base.authorize.TokenInfo;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.CSClient;
import com.nd.smartcan.content.obj.listener.IUploadProcessListener;
import com.nd.smartcan.frame.js.INativeContext;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Audio输入的Dialog监听事件，目前仅支持单个，如需多个，需参照getiNativeContext和setiNativeContext
 */
public class OnRecordDialogResultListener implements AudioRecordDialog.IOnRecordDialogResultListener{

    /**
     * Holds the latest recording from the start of the upload until the success callback has read
     * its duration, then is cleared.
     */
    private AudioInfo mAudioInfo;
    /**
     * Every outcome is reported through this context's success or fail, so it must be non-null
     * when a dialog result arrives.
     */
    private INativeContext iNativeContext;
    private Handler mHandler;

    public AudioInfo getAudioInfo() {
        return mAudioInfo;
    }

    public INativeContext getiNativeContext() {
        return iNativeContext;
    }

    public void setiNativeContext(INativeContext iNativeContext) {
        this.iNativeContext = iNativeContext;
    }

    public void setHandler(Handler handler){
        this.mHandler=handler;
    }

    @Override
    public void onRecordDialogResult(AudioInfo attachInfo) {
        // A null AudioInfo means the dialog was cancelled, so the caller gets a failure with the
        // cancel message.
        if (attachInfo == null) {
            iNativeContext.fail(iNativeContext.getContext()
                    .getString(R.string.qa_government_cancel_record));
            //取消显示loadding
            CommonUtil.triggerLoadEvent(false, 1);
        } else {
            this.mAudioInfo = attachInfo;

            // 手动显示loadding
            CommonUtil.triggerLoadEvent(true, 1);

            final String uri = attachInfo.getUri();
            // The remote path is the TokenManager base path plus the local uri with each '/'
            // turned into '_', so "/sdcard/a.amr" is stored as "_sdcard_a.amr" under that path.
            CSClient.upload(IFAQ.instance.getServerName(),
                    uri,
                    TokenManager.getInstance().getPath() + File.separator + uri.replace("/", "_"), null,
                    1,
                    new IUploadProcessListener() {
                        @Override
                        public void onNotifyProgress(String taskId, long progress, long total, float speed) {

                        }

                        @Override
                        public void onNotifySuccess(String taskId, final Dentry dentry) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                // Reads the field rather than attachInfo, so it reports whichever
                                // recording was stored last.
                                jsonObject.put("duration", mAudioInfo.getDuration());
                                jsonObject.put("dentry_id", dentry.getDentryId());
                                iNativeContext.success(jsonObject);
                                mAudioInfo=null;
                                // The copy runs on a separate thread so the callback does not wait
                                // on file I/O; it keeps a local copy of the recording at the path
                                // derived from the new dentry id.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileUtil.copyFile(uri, FileUtil.getAudioPath(dentry.getDentryId().toString()));
                                    }
                                }).start();
                                //取消显示loadding
                                CommonUtil.triggerLoadEvent(false, 1);
                            } catch (JSONException e) {
                                // On a JSON error the caller receives the upload-failed message.
                                Log.e("Robin", "OnRecordDialogResultListener onNotifyPostExecute ", e);
                                iNativeContext.fail(iNativeContext.getContext().getString(R.string.qa_government_audio_upload_failed));
                            }
                        }

                        @Override
                        public void onNotifyFail(String taskId, Exception e) {
                            //取消显示loadding
                            CommonUtil.triggerLoadEvent(false, 1);
                            // An upload failure is shown as a toast and also reported to the
                            // caller.
                            ToastUtils.display(iNativeContext.getContext(), iNativeContext.getContext().getString(R.string.qa_government_audio_upload_failed));
                            iNativeContext.fail(iNativeContext.getContext().getString(R.string.qa_government_audio_upload_failed));
                        }
                    }, new IGetToken() {
                        @Override
                        public TokenInfo getToken(TokenType tokenType, String path, String dentryId, String params) throws Exception {
                            // Fetches a fresh upload token each time CSClient asks, passing on its
                            // token type, path, dentry id and params with a fixed scope of "1".
                            return TokenManager.getInstance().getUploadToken(
                                    new RequestTokenBody.Builder()
                                            .tokenType(tokenType.name())
                                            .path(path)
                                            .dentryId(dentryId)
                                            .params(params)
                                            .scope("1").build());
                        }
                    }, null);
        }
    }
}
