package com.nd.sdp.component.qa_government;

import android.text.TextUtils;

import com.nd.android.social.audiorecorder.view.AudioRecordDialog;
import com.nd.sdp.component.qa_government.ui.activity.AddAnswerActivity;
import com.nd.sdp.component.qa_government.util.BaseAudioPlayer;
import com.nd.sdp.component.qa_government.util.CsUrlUtils;
import com.nd.sdp.component.qa_government.util.FileUtil;
import com.nd.sdp.component.qa_government.util.OnRecordDialogResultListener;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The JS object "biz.ifaq" that the component registers for its H5 pages: native add-answer,
 * audio recording, playback and the IM message count.
 */
public class QAJsBridge {

    /**
     * The IM message count of the chat list, set on each badge change.
     */
    public static int msgImCount;

    private boolean mShowMsgCount;
    private AudioRecordDialog mAudioRecordDialog;

    public void setShowMsgCount(boolean showMsgCount) {
        mShowMsgCount = showMsgCount;
    }

    /**
     * Opens the native add-answer screen: {"parent_id": question id, "has_audio": true/false}.
     */
    @SuppressWarnings("unused")
    @JsMethod(sync = false)
    public void addAnswer(INativeContext context, JSONObject param) {
        String parentId = param.optString("parent_id");
        if (TextUtils.isEmpty(parentId)) {
            context.fail("parent_id is missing");
            return;
        }
        AddAnswerActivity.start(context.getContext(), parentId, param.optBoolean("has_audio"));
        context.success(new JSONObject());
    }

    /**
     * Records audio; the recording is uploaded and answered as {"duration", "dentry_id"}.
     */
    @SuppressWarnings("unused")
    @JsMethod(sync = false)
    public void recordAudio(INativeContext context, JSONObject param) {
        releaseAudioRecord();
        OnRecordDialogResultListener listener = new OnRecordDialogResultListener();
        listener.setiNativeContext(context);
        mAudioRecordDialog = new AudioRecordDialog(context.getContext(), listener);
        mAudioRecordDialog.show();
    }

    /**
     * Plays an answer's recording {"dentry_id"}: the local copy when there is one, else from the
     * content service.
     */
    @SuppressWarnings("unused")
    @JsMethod(sync = false)
    public void playAudio(INativeContext context, JSONObject param) {
        String dentryId = param.optString("dentry_id");
        String local = FileUtil.getAudioPath(dentryId);
        String source = new File(local).exists() ? local : CsUrlUtils.getImageNormalUrl(dentryId);
        if (!TextUtils.isEmpty(dentryId) && BaseAudioPlayer.getInstance(context.getContext()).play(source)) {
            context.success(new JSONObject());
        } else {
            context.fail("cannot play " + dentryId);
        }
    }

    @SuppressWarnings("unused")
    @JsMethod(sync = false)
    public void stopAudio(INativeContext context, JSONObject param) {
        BaseAudioPlayer.getInstance(context.getContext()).stop();
        context.success(new JSONObject());
    }

    /**
     * The IM message count {"msg_im_count"}, when the component shows it.
     */
    @SuppressWarnings("unused")
    @JsMethod(sync = false)
    public void getMsgCount(INativeContext context, JSONObject param) {
        if (!mShowMsgCount) {
            context.fail("the message count is not shown");
            return;
        }
        try {
            context.success(new JSONObject().put("msg_im_count", msgImCount));
        } catch (JSONException e) {
            context.fail(e.getMessage());
        }
    }

    /**
     * Releases the audio recorder when the add-answer page closes.
     */
    public void releaseAudioRecord() {
        if (mAudioRecordDialog != null) {
            mAudioRecordDialog.release();
            mAudioRecordDialog = null;
        }
    }
}
