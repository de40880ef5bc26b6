/*
 * Lets the user write an answer to a parent entry in a rich editor holding text, images and, when
 * the caller allows it, audio. start passes the parent id and the audio flag in the Intent.
 * onCreate creates the presenter and registers it with RichEditorConfig under the class's
 * canonical name, and the editor later gets the same source id. Submitting checks pending uploads,
 * optionally runs a sensitive-word check, turns the editor segments into an HTML body plus a plain
 * description, and passes both with the anonymous flag to the presenter. The presenter answers
 * through the View methods: a single progress dialog, toasts, and on success an app event and
 * closing the screen.
 */
package com.nd.sdp.component.qa_government.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.module_popup.util.CommonUtils;
import com.nd.module_texteditor.framework.censor.result.CensorResult;
import com.nd.module_texteditor_censor_plugin.sdk.DefaultCensorDialogBuilder;
import com.nd.richeditor.bean.EditorData;
import com.nd.richeditor.sdk.censor.RichCensorProgressListener;
import com.nd.richeditor.sdk.config.RichEditorConfig;
import com.nd.richeditor.utils.ToastUtils;
import com.nd.richeditor.widget.RichEditorLayout;
import com.nd.richeditor.widget.RichEditorTextWatcher;
import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.sdp.component.qa_government.IFAQ;
import com.nd.sdp.component.qa_government.censor.GlobalCensorDelegate;
import com.nd.sdp.component.qa_government.net.IssuesResponse;
import com.nd.sdp.component.qa_government.ui.presenter.AddAnswerPresenter;
import com.nd.sdp.component.qa_government.ui.presenter.impl.AddAnswerPresenterImpl;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.List;

/**
 * 添加答案界面<br>
 */
public class AddAnswerActivity extends CommonBaseCompatActivity implements AddAnswerPresenter.View {

    /**
     * The app event fired with null data once the presenter reports that the answer was added.
     */
    private static final String EVENT_ADD_ANSWER_SUCCESS = "add_answer_success";
    private static final String EXTRA_PARENT_ID = "PARENT_ID";
    private static final String EXTRA_HAS_AUDIO = "HAS_AUDIO";
    private static final String TAG = "AddAnswerActivity";

    private String mParentId;
    private boolean mHasAudio;

    private RichEditorLayout mLayout;
    private View mBtnSure;

    private AddAnswerPresenter mPresenter;
    /**
     * Keys the presenter's config registrations and is set on the editor layout, so the editor
     * picks up those same registrations.
     */
    private String sourceId = getClass().getCanonicalName();

    private MaterialDialog mLoading;

    public AddAnswerActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * entityId becomes the parent id passed to addAnswer. hasAudio decides whether the editor
     * offers audio selection.
     */
    public static void start(Context context, String entityId, boolean hasAudio) {
        Intent i = new Intent(context, AddAnswerActivity.class);
        i.putExtra(EXTRA_PARENT_ID, entityId);
        i.putExtra(EXTRA_HAS_AUDIO, hasAudio);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new AddAnswerPresenterImpl(this);
        // The presenter serves as both the session config and the content-service object config
        // for this sourceId.
        RichEditorConfig.INSTANCE().registerSessionConfig(sourceId, mPresenter);
        RichEditorConfig.INSTANCE().registerCsObjectConfig(sourceId, mPresenter);

        setContentView(R.layout.qa_government_add_answer);

        mLayout = (RichEditorLayout) findViewById(R.id.layout);

        initToolbar();
        initViews();
    }

    /**
     * The extras are read before the layout is configured, because setShowSelectAudio needs
     * mHasAudio. Without an Intent, the parent id stays null and audio stays off.
     */
    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            mParentId = intent.getStringExtra(EXTRA_PARENT_ID);
            mHasAudio = intent.getBooleanExtra(EXTRA_HAS_AUDIO, false);
        }

        mBtnSure = findViewById(R.id.btn_sure);
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInput(AddAnswerActivity.this, v);
                handleSubmit();
            }
        });

        mLayout.setRichEditorTextWatcher(new RichEditorTextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTextChanged(boolean isEmpty) {
                // Keeps the submit button enabled only while the editor holds content.
                mBtnSure.setEnabled(!isEmpty);
            }
        });
        mLayout.setShowCloseBtn(true);
        mLayout.setShowAnonymous(true);
        mLayout.setShowSelectAudio(mHasAudio);
        mLayout.setSourceId(sourceId);
        mLayout.setCensorCheckStrategy(17);
        mLayout.setCensorActionDelegate(GlobalCensorDelegate.INSTANCE().getDefault());
        mLayout.setCensorHighlightTextColor(IFAQ.getSensitiveHighlightColor());
        mLayout.getRichTextEditor().setToastGravity(Gravity.CENTER);
    }

    /**
     * Submission is blocked while any file is still uploading. The censor path reaches
     * generateTemplateForWeb only through onNext, either directly or after the user confirms the
     * replace dialog. When IFAQ disables censoring, the template is built at once.
     */
    private void handleSubmit() {
        if (mLayout.hasFileUploading()) {
            ToastUtils.display(R.string.qa_government_wait_file_uploading);
        } else {
            if (IFAQ.isCensorCheckEnable()) {
                mLayout.getEditDataWithCensorCheckAsync(new RichCensorProgressListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onNext(SpannableStringBuilder spannableStringBuilder) {
                        generateTemplateForWeb();
                    }

                    @Override
                    public void onIntercept(final SpannableStringBuilder spannableStringBuilder, boolean defaultHandled) {
                        // When the censor plugin already handled the hit, nothing happens here.
                        // Otherwise the user is asked to confirm the replacement, and confirming
                        // continues as onNext with the same text.
                        if (!defaultHandled) {
                            String tip = getString(R.string.qa_government_censor_replace_remind);
                            DefaultCensorDialogBuilder.censorReplaceDialog(AddAnswerActivity.this, tip, new Runnable() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void run() {
                                    onNext(spannableStringBuilder);
                                }
                            }).show();
                        }
                    }

                    @Override
                    public void onCensorResult(CensorResult result) {
                    }

                    @Override
                    public void onCensorStart() {
                        Log.i(TAG, "检验敏感词 onStart(): ");
                    }

                    @Override
                    public void onCensorFailure(Throwable e) {
                        Log.w(TAG, "检验敏感词 onError: ", e);
                        // A failed check only shows a toast, so the answer is not submitted.
                        ToastUtils.display(getString(R.string.qa_government_censor_error_tips));
                    }
                });
            } else {
                generateTemplateForWeb();
            }
        }
    }

    /**
     * A null result means the editor produced no content, so the user is asked to type something
     * instead.
     */
    private void submitTemplate(Pair<String, String> result) {
        if (result != null) {
            mPresenter.addAnswer(mParentId, result.first, result.second, mLayout.isAnonymous());
        } else {
            ToastUtils.display(R.string.qa_government_please_input_content);
        }
    }

    /**
     * OK submits the given result anyway. Cancel only closes the dialog and leaves the editor as
     * it is.
     */
    private void showRemindDialog(final Pair<String, String> result) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(AddAnswerActivity.this);
        builder.content(R.string.qa_government_upload_all_file);
        builder.positiveText(android.R.string.ok);
        builder.negativeText(android.R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                submitTemplate(result);
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Builds two strings from the editor segments: HTML content and a plain description. For
     * example, text "a<b\nc" followed by image "id" gives content "<p>a&lt;b<br>c</p><div><img
     * src=\"id\" .../></div>" and description "a&lt;b<br>c[图片]". Blank text and media without a
     * dentry id are skipped, as are unknown types.
     */
    private void generateTemplateForWeb() {
        // num stays 0 when the editor returns null. Both builders then stay null and the result
        // below stays null.
        int num = 0;
        SpannableStringBuilder contentBuilder = null;
        SpannableStringBuilder descBuilder = null;
        List<EditorData> editorDataList = mLayout.getEditorData();
        if (editorDataList != null) {
            num = editorDataList.size();
        }
        if (num > 0) {
            contentBuilder = new SpannableStringBuilder();
            descBuilder = new SpannableStringBuilder();
            for (int i = 0; i < num; i++) {
                EditorData data = editorDataList.get(i);
                switch (data.getType()) {
                    // 文本段落
                    case 1:
                        String text = data.getExtraDataByKey("content");
                        if (!TextUtils.isEmpty(text)) {
                            // The text is HTML-escaped before the line breaks become <br>, so the
                            // inserted tags themselves are not escaped.
                            text = TextUtils.htmlEncode(text).replace("\n", "<br>");
                            String paragraph = "<p>" + text + "</p>";
                            contentBuilder.append(paragraph);
                            descBuilder.append(text);
                        }
                        break;
                    // 图片
                    case 2:
                        String dentryId = data.getDentryId();
                        if (!TextUtils.isEmpty(dentryId)) {
                            String html =
                                    "<div><img src=\"_src_\" style=\"max-width: 100%; height: auto; margin: 0.2rem\"/></div>"
                                            .replace(
                                                    "_src_", dentryId);
                            contentBuilder.append(html);
                            descBuilder.append("[图片]");
                        }
                        break;
                    // 音频
                    case 3:
                        String audioDentryId = data.getDentryId();
                        if (!TextUtils.isEmpty(audioDentryId)) {
                            String html =
                                    "<div>" +
                                            "<audio src=\"" + audioDentryId + "\" controls=\"controls\" " +
                                            "style=\"margin: 0.2rem\">音频</audio>" +
                                            "</div>";
                            contentBuilder.append(html);
                            descBuilder.append("[音频]");
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        Pair<String, String> result = null;

        // A result exists only when at least one segment produced content. A description without
        // content cannot occur, since every append goes to both builders.
        if (contentBuilder != null && contentBuilder.length() > 0) {
            result = new Pair<>(contentBuilder.toString(), descBuilder.toString());
        }

        // When isAllHttpImagesAudio is true, the result is submitted at once, and a null result
        // ends in the please-input toast. Otherwise a non-empty description asks for confirmation
        // first: a single image alone gives description "[图片]" and so shows the dialog. With no
        // description, the upload-error toast is shown.
        if (mLayout.isAllHttpImagesAudio()) {
            submitTemplate(result);
        } else if (result != null && !TextUtils.isEmpty(result.second)) {
            showRemindDialog(result);
        } else {
            ToastUtils.display(R.string.qa_government_file_upload_error);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the up arrow, whose home item is handled in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            // 添加默认的返回图标
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setTitle(R.string.qa_government_add_answer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the editor layout as well.
        mLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The keyboard is hidden before leaving. The call still falls through to super for every
        // item.
        if (item.getItemId() == android.R.id.home) {
            // 隐藏键盘
            mLayout.hideKeyboard();
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {

        // The null checks cover an onCreate that failed before these fields were assigned.
        if (mLayout != null) {
            mLayout.release();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void pending(int msg) {
        // Dismissing any existing dialog first keeps at most one progress dialog on screen.
        clearPending();
        mLoading = new MaterialDialog.Builder(this)
                .content(msg)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .show();
    }

    @Override
    public void clearPending() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        // The reference is cleared even when the dialog was already hidden, so the next pending
        // builds a new one.
        mLoading = null;
    }

    @Override
    public void toast(String msg) {

        ToastUtils.display(msg);
    }

    @Override
    public void toast(int msg) {
        ToastUtils.display(msg);
    }

    @Override
    public void onSuccess(IssuesResponse response) {
        // Listeners are notified before the screen closes. The event carries no data.
        AppFactory.instance().getIApfEvent().triggerEvent(this, EVENT_ADD_ANSWER_SUCCESS, null);
        onBackPressed();
    }
}
