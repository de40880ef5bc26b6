package com.nd.richeditor.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.sdp.common.photopicker.PhotoPickerActivity;
import com.nd.android.sdp.common.photopicker.PickerConfig;
import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;
import com.nd.android.social.audiorecorder.bean.AudioInfo;
import com.nd.android.social.audiorecorder.view.AudioRecordDialog;
import com.nd.module_texteditor.framework.censor.action.CensorProgressListener;
import com.nd.module_texteditor.framework.censor.action.multi.MultipleCensorActionDelegate;
import com.nd.module_texteditor.framework.censor.result.CensorResult;
import com.nd.module_texteditor.ui.CensorTextEditor;
import com.nd.richeditor.bean.EditorData;
import com.nd.richeditor.sdk.censor.RichCensorProgressListener;
import com.nd.richeditor.sdk.upload.UploadPhotoHelper;
import com.nd.smartcan.appfactory.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the rich editor: a censor-checked text, then pictures (from the photo picker) and
 * recordings (from the audio recorder), each uploaded to the content service with the settings
 * registered under the editor's source id; an anonymous switch and a close button.
 */
public class RichEditorLayout extends LinearLayout {
    public static final int REQUEST_PICTURES = 0x4e01;

    private final CensorTextEditor text;
    private final LinearLayout mediaRows;
    private final SwitchCompat anonymous;
    private final List<EditorData> media = new ArrayList<>();
    private final List<UploadPhotoHelper> uploads = new ArrayList<>();
    private int uploading;
    private String sourceId;
    private RichEditorTextWatcher watcher;
    private AudioRecordDialog recordDialog;

    public RichEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.richeditor_layout, this);
        text = (CensorTextEditor) findViewById(R.id.richeditor_text);
        mediaRows = (LinearLayout) findViewById(R.id.richeditor_media);
        anonymous = (SwitchCompat) findViewById(R.id.richeditor_anonymous);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changed();
            }
        });
        findViewById(R.id.richeditor_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerActivity.startWithConfig((Activity) getContext(), REQUEST_PICTURES,
                        new PickerConfig.Builder().setMaxCount(9).build());
            }
        });
        findViewById(R.id.richeditor_audio).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recordDialog = new AudioRecordDialog(getContext(), new AudioRecordDialog.IOnRecordDialogResultListener() {
                    @Override
                    public void onRecordDialogResult(AudioInfo audioInfo) {
                        if (audioInfo != null) {
                            add(EditorData.AUDIO, audioInfo.getUri());
                        }
                    }
                });
                recordDialog.show();
            }
        });
        findViewById(R.id.richeditor_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    private void changed() {
        if (watcher != null) {
            watcher.onTextChanged(text.getText().toString().trim().isEmpty() && media.isEmpty());
        }
    }

    private void add(int type, String path) {
        final EditorData data = new EditorData(type);
        data.putExtraData("path", path);
        media.add(data);
        final TextView row = new TextView(getContext());
        row.setText(getContext().getString(type == EditorData.IMAGE ? R.string.richeditor_image : R.string.richeditor_audio)
                + " " + new File(path).getName());
        mediaRows.addView(row);
        uploading++;
        UploadPhotoHelper upload = new UploadPhotoHelper(getContext(), sourceId, path, false);
        upload.setTransmitListener(new UploadPhotoHelper.TransmitListener() {
            @Override
            public void onTransmitStart() {
                row.append(" …");
            }

            @Override
            public void onTransmitProgress(long progress, long total) {
            }

            @Override
            public void onException(Exception e) {
                uploading--;
                row.append(" ✗");
            }

            @Override
            public void onTransmitCompleted(String dentryId) {
                uploading--;
                data.setDentryId(dentryId);
                row.append(" ✓");
            }
        });
        uploads.add(upload);
        upload.start();
        changed();
    }

    public void setRichEditorTextWatcher(RichEditorTextWatcher watcher) {
        this.watcher = watcher;
        changed();
    }

    public void setShowCloseBtn(boolean show) {
        findViewById(R.id.richeditor_close).setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowAnonymous(boolean show) {
        anonymous.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowSelectAudio(boolean show) {
        findViewById(R.id.richeditor_audio).setVisibility(show ? VISIBLE : GONE);
    }

    /** The key under which the content-service settings for uploads are registered. */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setCensorCheckStrategy(int strategy) {
        text.setCheckStragtegy(strategy);
    }

    public void setCensorActionDelegate(MultipleCensorActionDelegate delegate) {
        text.setCensorActionDelegate(delegate);
    }

    public void setCensorHighlightTextColor(String color) {
        text.setCensorHighlightTextColor(color);
    }

    public CensorTextEditor getRichTextEditor() {
        return text;
    }

    public boolean hasFileUploading() {
        return uploading > 0;
    }

    public boolean isAnonymous() {
        return anonymous.isChecked();
    }

    /** The text, then each picture and recording in the order they were added. */
    public List<EditorData> getEditorData() {
        List<EditorData> data = new ArrayList<>();
        EditorData paragraph = new EditorData(EditorData.TEXT);
        paragraph.putExtraData("content", text.getRawContent());
        data.add(paragraph);
        data.addAll(media);
        return data;
    }

    /** Whether every picture and recording is on the content service. */
    public boolean isAllHttpImagesAudio() {
        for (EditorData data : media) {
            if (data.getDentryId() == null) {
                return false;
            }
        }
        return true;
    }

    public void getEditDataWithCensorCheckAsync(final RichCensorProgressListener listener) {
        text.getEditDataWithCensorCheckAsync(new CensorProgressListener() {
            @Override
            public void onCensorStart() {
                listener.onCensorStart();
            }

            @Override
            public void onCensorResult(CensorResult result) {
                listener.onCensorResult(result);
                SpannableStringBuilder content = new SpannableStringBuilder(text.getText());
                if (!result.isShouldIntercept()) {
                    listener.onNext(content);
                } else {
                    listener.onIntercept(content, !"REPLACE".equals(result.getCensorMode()));
                }
            }

            @Override
            public void onCensorFailure(Throwable throwable) {
                listener.onCensorFailure(throwable);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICTURES && resultCode == Activity.RESULT_OK && data != null) {
            PhotoPickerResult result = data.getParcelableExtra(PhotoPickerActivity.RESULT);
            for (String path : result.getPathList()) {
                add(EditorData.IMAGE, path);
            }
        }
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /** Stops the uploads and the recorder. */
    public void release() {
        for (UploadPhotoHelper upload : uploads) {
            upload.close();
        }
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.release();
        }
    }
}
