/*
 * Lets the user compose a question with a title, a body, up to five pictures, tags and
 * anonymous/public switches, then publishes it through PublishQuestionPresenter, which answers
 * through the View callbacks (pending, clearPending, toast, onGetTagsSuccess, onPublishSuccess).
 * onCreate builds the presenter, then the views, then the rich-editor registration, then asks for
 * the first page of tags. Picture tiles live in mPictureItemList with an add tile kept last;
 * picker results are inserted before it, and mIsUploadCompleted blocks submitting until the
 * adapter reports its uploads done. Submitting may start two asynchronous censor checks whose
 * callbacks share the state field, and publishQuestion runs once both pass or the user accepts a
 * replacement.
 */
package com.nd.sdp.component.qa_government.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nd.android.sdp.common.photopicker.PhotoPickerActivity;
import com.nd.android.sdp.common.photopicker.PickerConfig;
import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.module_popup.util.CommonUtils;
import com.nd.module_popup.widget.toast.NDToastManager;
import com.nd.module_texteditor.framework.censor.action.CensorProgressListener;
import com.nd.module_texteditor.framework.censor.result.CensorResult;
import com.nd.module_texteditor.ui.CensorTextEditor;
import com.nd.module_texteditor_censor_plugin.sdk.DefaultCensorDialogBuilder;
import com.nd.richeditor.sdk.config.RichEditorConfig;
import com.nd.richeditor.utils.ToastUtils;
import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.sdp.component.qa_government.IFAQ;
import com.nd.sdp.component.qa_government.bean.PictureItem;
import com.nd.sdp.component.qa_government.bean.TagItem;
import com.nd.sdp.component.qa_government.censor.GlobalCensorDelegate;
import com.nd.sdp.component.qa_government.ui.adapter.PublishQuestionPictureAdapter;
import com.nd.sdp.component.qa_government.ui.adapter.PublishQuestionTagAdapter;
import com.nd.sdp.component.qa_government.ui.presenter.PublishQuestionPresenter;
import com.nd.sdp.component.qa_government.ui.presenter.impl.PublishQuestionPresenterImpl;
import com.nd.sdp.component.qa_government.ui.widget.CensorTextEditorWithScrollView;
import com.nd.sdp.component.qa_government.ui.widget.GridSpacingItemDecoration;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import utils.UrlUtils;

public class PublishActivity extends CommonBaseCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PublishQuestionPresenter.View {

    private static final String TAG = "PublishActivity";

    /**
     * Event name fired through AppFactory after a successful publish.
     */
    public static final String EVENT_POST_QUESTION_SUCCESS = "ifaq_native_post_question_success_event";

    /**
     * The title must be longer than this, so at least 4 characters are needed.
     */
    public static final int TITLE_MIN_COUNT = 3; // 标题输入最小字符数
    public static final int TITLE_MAX_COUNT = 50; // 标题输入框最大文字个数
    public static final int CONTENT_MAX_COUNT = 200; // 内容输入框输入最大字符数
    /**
     * Counts pictures only; the add tile is not included in this limit.
     */
    public static final int PICTURE_PICKER_MAX_COUNT = 5;
    /**
     * Matched in onActivityResult to pick out the photo picker's result.
     */
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 100;

    private CensorTextEditorWithScrollView mEtTitle;
    private CensorTextEditorWithScrollView mEtContent;
    private TextView mTvContentCount; // 输入内容文字个数提示
    private RecyclerView mRvSelectPicture;
    /**
     * Shared by reference with mPictureAdapter, so every change here must be followed by
     * notifyDataChange.
     */
    private List<PictureItem> mPictureItemList = new ArrayList<>();
    private PublishQuestionPictureAdapter mPictureAdapter;
    private PublishQuestionTagAdapter mTagAdapter;
    private RelativeLayout mRlTags; // 分类容器
    private SwitchCompat mSwitchAnonymous; // 匿名切换
    private SwitchCompat mSwitchPublic; // 公开切换
    private TextView mTvSubmit; // 发表
    private TextView mTvAction;

    private PublishQuestionPresenter mPresenter;
    /**
     * Only drives the submit button colour; onClick checks the title length again on its own.
     */
    private boolean mIsTitleCompleted; // 输入框标题是否输入了文字 根据字数

    /**
     * Page passed to the tag request; only page 1 is ever requested here.
     */
    private int pageNo = 1;

    /**
     * The one progress dialog at a time, created by pending and released by clearPending.
     */
    private MaterialDialog mLoading;

    private boolean mIsAnonymous; // 是否匿名 - 本地缓存
    private boolean mIsPublic; // 是否公开 - 本地缓存

    private boolean mIsUploadCompleted = true; // 上传图片是否完成(如果未完成不能发表)
    /**
     * Progress of the two censor checks started by submit: WAITING before any result, READY after
     * one clean result, SENSITIVE once a replace dialog is shown, ERROR after a failed check.
     */
    private int state;
    public static final int STATE_WAITING = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_SENSITIVE = 2;
    public static final int STATE_ERROR = -1;

    public PublishActivity() {
        // Boolean.FALSE unboxes to false, so this block and the identical ones in the anonymous
        // classes below never run; they only reference Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Starts the screen with no extras; it needs no input.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_goverment_activity_publish);
        // The presenter must exist before registerCsObjectConfig uses it, and initView must run
        // before initData reads the switches.
        mPresenter = new PublishQuestionPresenterImpl(this);
        initToolbar();
        initView();
        registerCsObjectConfig();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Caches the switches' initial states; onCheckedChanged keeps these copies current
        // afterwards.
        mIsAnonymous = mSwitchAnonymous.isChecked();
        mIsPublic = mSwitchPublic.isChecked();
        mPresenter.getTags(pageNo);
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setTitle(R.string.qa_government_publish_question);
        // Copies the toolbar title to the activity title.
        setTitle(toolbar.getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The up arrow closes the screen.
                finish();
            }
        });
    }

    /**
     * 初始化主界面控件
     */
    private void initView() {
        mEtTitle = (CensorTextEditorWithScrollView) findViewById(R.id.et_title); // 标题输入框
        mEtContent = (CensorTextEditorWithScrollView) findViewById(R.id.et_content); // 内容输入框
        mTvContentCount = (TextView) findViewById(R.id.tv_content_count); // 内容输入动态文字个数显示
        mTvSubmit = (TextView) findViewById(R.id.tv_submit); // 提交
        mTvAction = (TextView) findViewById(R.id.tv_action); // 展开

        mRvSelectPicture = (RecyclerView) findViewById(R.id.rv_select_picture); // 图片列表
        RecyclerView rvTags = (RecyclerView) findViewById(R.id.rv_channel); // 分类列表
        mRlTags = (RelativeLayout) findViewById(R.id.rl_tags);
        mSwitchAnonymous = (SwitchCompat) findViewById(R.id.switch_anonymous_question); // 匿名
        mSwitchPublic = (SwitchCompat) findViewById(R.id.switch_public_question); // 公开

        // 初始化默认内容，并设置图片适配器
        mPictureItemList.add(PictureItem.generateAddTypeItem());
        mPictureAdapter = new PublishQuestionPictureAdapter(this, mPictureItemList);
        mPictureAdapter.setItemOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The adapter stores each tile's position in its view tag, which is read back here
                // to index mPictureItemList.
                int position = (int) v.getTag();
                PictureItem pictureItem = mPictureItemList.get(position);
                if (pictureItem.getType() == PictureItem.TYPE_ADD) { // 点击添加按钮
                    selectPicFromLocal();
                } else {
                    // 当前条目正在上传，则不查看图片
                    boolean isUploading = mPictureAdapter.isUploading(position);
                    // A tile still uploading cannot be opened; the user is told to wait instead.
                    if (isUploading) {
                        toast(R.string.qa_government_wait_file_uploading);
                    } else {
                        // Opens the local file in ShowImgActivity.
                        ShowImgActivity.start(PublishActivity.this, UrlUtils.getFileUri(pictureItem.getImgPath()));
                    }
                }
            }
        });
        // 图片上传完成监听
        mPictureAdapter.setUploadListener(new PublishQuestionPictureAdapter.UploadListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCompleted() {
                // This is the only place that sets the flag back to true after onActivityResult
                // clears it.
                mIsUploadCompleted = true;
            }
        });

        // 图片列表样式
        GridLayoutManager picturesGridLayoutManager = new GridLayoutManager(this, 3);
        GridSpacingItemDecoration pictureDecoration = new GridSpacingItemDecoration(3, CommonUtils.dip2px(this, 10), true);
        mRvSelectPicture.setAdapter(mPictureAdapter);
        mRvSelectPicture.setLayoutManager(picturesGridLayoutManager);
        mRvSelectPicture.addItemDecoration(pictureDecoration);

        // 设置标签样式
        GridLayoutManager tagsGridLayoutManager = new GridLayoutManager(this, 3); // 展开格式默认
        GridSpacingItemDecoration tagsDecoration = new GridSpacingItemDecoration(3, CommonUtils.dip2px(this, 15), false);
        mTagAdapter = new PublishQuestionTagAdapter(this);
        rvTags.setLayoutManager(tagsGridLayoutManager);
        rvTags.addItemDecoration(tagsDecoration);
        rvTags.setAdapter(mTagAdapter);

        // 单击事件和改变事件注册
        mTvSubmit.setOnClickListener(this);
        mTvAction.setOnClickListener(this);
        mSwitchAnonymous.setOnCheckedChangeListener(this);
        mSwitchPublic.setOnCheckedChangeListener(this);

        // Both editors share the global censor delegate, which censorCheckAsync relies on.
        mEtTitle.setCensorActionDelegate(GlobalCensorDelegate.INSTANCE().getDefault());
        mEtContent.setCensorActionDelegate(GlobalCensorDelegate.INSTANCE().getDefault());
        mEtTitle.setToastGravity(Gravity.CENTER);
        mEtContent.setToastGravity(Gravity.CENTER);
        mEtTitle.setCheckStragtegy(17);
        mEtTitle.setCensorHighlightTextColor(IFAQ.getSensitiveHighlightColor());
        mEtContent.setCheckStragtegy(17);
        mEtContent.setCensorHighlightTextColor(IFAQ.getSensitiveHighlightColor());

        // Title输入提示
        mEtTitle.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With 4 characters this gives true; deleting past TITLE_MAX_COUNT below changes
                // the Editable, so this watcher runs again with the shortened text.
                mIsTitleCompleted = s.length() > TITLE_MIN_COUNT;
                updateSubmitState();
                if (s.length() > TITLE_MAX_COUNT) {
                    s.delete(TITLE_MAX_COUNT, s.length());
                }
            }
        });

        // 输入框回车事件控制
        mEtTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for Enter key events, marking them handled; editor actions
                // that arrive without a KeyEvent return false and get default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        // 大的输入框
        mEtContent.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty body hides the remaining-characters counter.
                if (s.length() == 0) {
                    mTvContentCount.setVisibility(View.INVISIBLE);
                } else {
                    if (s.length() > CONTENT_MAX_COUNT) {
                        s.delete(CONTENT_MAX_COUNT, s.length());
                    }
                    // For example 150 characters shows 50; pasting 230 cuts the text to 200, the
                    // watcher runs again and shows 0.
                    int countRemind = CONTENT_MAX_COUNT - s.length();
                    mTvContentCount.setText(String.valueOf(countRemind));
                    mTvContentCount.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 控件事件响应
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) { // 提交
            // The length is checked again here because the submit button is never disabled, only
            // recoloured.
            int length = mEtTitle.getText().toString().length();
            if (length > TITLE_MIN_COUNT) {
                // 收起键盘
                CommonUtils.hideSoftInput(this, v);
                // Stays false from a picker result until the adapter's upload listener fires.
                if (!mIsUploadCompleted) { // 如果图片未上传完成
                    toast(R.string.qa_government_wait_file_uploading);
                } else {
                    boolean enableCheckTitleAndContent = IFAQ.isCensorCheckEnable();
                    if (enableCheckTitleAndContent) {
                        // State is reset before both checks so each callback can advance it from a
                        // known start.
                        state = STATE_WAITING;
                        censorCheckAsync(mEtTitle);
                        censorCheckAsync(mEtContent);
                    } else {
                        publishQuestion();
                    }
                }
            } else {
                // The tip shows TITLE_MIN_COUNT + 1, which is 4, as the fewest characters allowed.
                String titleTips = String.format(Locale.getDefault(), getString(R.string.qa_government_publish_title_words_limit_tips), TITLE_MIN_COUNT + 1);
                NDToastManager.showToast(this, titleTips, Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (id == R.id.tv_action) { // 展开/收起 标签
            if (mTagAdapter != null) {
                // The adapter toggles between collapsed and expanded tags, using mTvAction as the
                // toggle.
                mTagAdapter.onExpandAction(mTvAction);
            }
        }
    }

    /**
     * 根据输入框内容变化控制提交按钮状态
     */
    private void updateSubmitState() {
        // Changes only the text colour; clicks still go through onClick.
        if (mIsTitleCompleted) {
            mTvSubmit.setTextColor(getResources().getColor(R.color.qa_government_title_background_color));
        } else {
            mTvSubmit.setTextColor(getResources().getColor(R.color.color5));
        }
    }

    /**
     * 所有信息收集完毕，请求发表数据
     */
    private void publishQuestion() {
        // 收集标签信息
        JsonArray tagIds = new JsonArray();
        // Selected positions in the tag list are turned into tag ids by the adapter.
        List<Integer> selectPositionList = mTagAdapter.getSelectPositionList();
        for (Integer integer : selectPositionList) {
            tagIds.add(mTagAdapter.getTagId(integer));
        }
        // 收集图片信息
        JsonArray attachments = new JsonArray();
        // The add tile is skipped by its type; each picture is sent as its uploaded dentry_id and
        // its type.
        for (PictureItem item : mPictureItemList) {
            if (item.getType() == PictureItem.TYPE_PICTURE) { // 图片
                JsonObject attachment = new JsonObject();
                attachment.addProperty("dentry_id", item.getDentryId());
                attachment.addProperty("type", item.getType());
                attachments.add(attachment);
            }
        }
        // The anonymous and public flags come from the cached switch states, not from reading the
        // switches.
        mPresenter.publish(mEtTitle.getRawContent(), mEtContent.getRawContent(), tagIds, attachments, mIsAnonymous, mIsPublic);
    }

    private void censorCheckAsync(CensorTextEditor censorTextEditor){
        // Both editors' checks report through listeners built here and share the state field, so
        // publishing waits for two clean results in either order: first WAITING to READY, then
        // READY to publishQuestion.
        censorTextEditor.getEditDataWithCensorCheckAsync(new CensorProgressListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCensorStart() {
                Log.i(TAG, "onCensorStart(PublishActivity.java:334): ======>");
            }

            @Override
            public void onCensorResult(CensorResult censorResult) {
                if (!censorResult.isShouldIntercept()) {
                    if (state == STATE_WAITING){
                        state = STATE_READY;
                    }else if (state == STATE_READY){
                        publishQuestion();
                    }
                } else {

                    // Only REPLACE mode is acted on; moving to SENSITIVE means a second
                    // intercepted result shows no second dialog.
                    if ("REPLACE".equals(censorResult.getCensorMode())) {
                        if (state == STATE_WAITING || state == STATE_READY){
                            state = STATE_SENSITIVE;
                            DefaultCensorDialogBuilder.censorReplaceDialog(PublishActivity.this,getString(R.string.qa_government_censor_replace_remind),
                                    new Runnable() {
                                        {
                                            if (Boolean.FALSE) {
                                                System.out.println(Hack.class);
                                            }
                                        }

                                        @Override
                                        public void run() {
                                            // Confirming the dialog publishes at once, without
                                            // waiting for the other check's result.
                                            publishQuestion();
                                        }
                                    }).show();
                        }
                    }
                }

            }

            @Override
            public void onCensorFailure(Throwable throwable) {
                throwable.printStackTrace();
                // No later result moves the state out of ERROR, so this submission stops; tapping
                // submit again resets it to WAITING.
                state = STATE_ERROR;
                toast(R.string.qa_government_censor_error_tips);
            }
        });
    }
    /**
     * 控件状态改变事件
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, told apart by view id.
        int id = buttonView.getId();
        if (id == R.id.switch_anonymous_question) { // 是否匿名
            mIsAnonymous = isChecked;
        } else if (id == R.id.switch_public_question) { // 是否公开
            mIsPublic = isChecked;
        }
    }

    /**
     * 注册内容
     */
    private void registerCsObjectConfig() {
        // 图片
        RichEditorConfig.INSTANCE().registerCsObjectConfig("com.nd.biz.ifaq-app", mPresenter);
    }

    /**
     * 从本地选取图片
     */
    public void selectPicFromLocal() {
        int maxSelectCount = PICTURE_PICKER_MAX_COUNT;
        if (mPictureItemList != null) { // 判断是否还能再选，如果图片选够了则不能再添加
            // The list size minus the add tile is the picture count; for example 2 pictures plus
            // the add tile gives 5 - (3 - 1) = 3 more allowed.
            maxSelectCount = PICTURE_PICKER_MAX_COUNT - (mPictureItemList.size() - 1);
        }
        PickerConfig config = new PickerConfig.Builder()
                .setNeedOriginal(false)
                .setShowCamera(true)
                .setVideo(false)
                .setMaxCount(maxSelectCount)
                .setDoneTextRes(R.string.richeditor_select)
                .build();

        PhotoPickerActivity.startWithConfig(PublishActivity.this, REQUEST_CODE_CHOOSE_PICTURE, config);
    }

    /**
     * 由于使用的第三方图片选择器，返回结果为图片列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PICTURE &&  data != null) {
            // The picker returns its selection as a PhotoPickerResult under this extra key.
            PhotoPickerResult selectedImageResult = data.getParcelableExtra("SELECTED_PHOTOS_V2");
            // A cancelled or empty selection leaves the upload flag unchanged.
            if (selectedImageResult == null || selectedImageResult.getPathList() == null || selectedImageResult.getPathList().isEmpty()){
                return;
            }

            mIsUploadCompleted = false; // 选取了图片意味着已经开始上传，上传未完成
            ArrayList<String> imagePathList = selectedImageResult.getPathList();
            for (int i = 0; i < imagePathList.size(); i++) {
                PictureItem item = new PictureItem();
                item.setImgPath(imagePathList.get(i));
                item.setType(PictureItem.TYPE_PICTURE);
                // 放到最后一个之前
                int index = mPictureItemList.size();
                mPictureItemList.add(index - 1, item);
            }

            // 图片最多5张
            int curSize = mPictureItemList.size();
            // With 5 pictures the list holds 6 entries and the last is the add tile, which is
            // dropped, so no more pictures can be added.
            if (curSize > PICTURE_PICKER_MAX_COUNT) {
                mPictureItemList.remove(curSize - 1);
            }
            // Refreshes the grid so the new tiles appear.
            mPictureAdapter.notifyDataChange();
        }
    }

    @Override
    public void pending(int msgId) {
        // Any earlier dialog is closed first, so only one is shown.
        clearPending();
        // Indeterminate progress that touching outside does not dismiss.
        mLoading = new MaterialDialog.Builder(this).content(msgId).canceledOnTouchOutside(false).progress(true, 0).show();
    }

    @Override
    public void clearPending() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        // Nulled so that later calls do nothing.
        mLoading = null;
    }

    @Override
    public void toast(String message) {
        ToastUtils.display(message);
    }

    @Override
    public void toast(int messageId) {
        // Resolves the resource and reuses the String variant.
        toast(getString(messageId));
    }

    @Override
    public void onGetTagsSuccess(List<TagItem> list) {
        // A null or empty list leaves the tag container as the layout set it.
        if (list == null||list.isEmpty()){
            return;
        }
        mRlTags.setVisibility(View.VISIBLE); // 请求到分类后再显示控件，否则不显示
        // For example 7 tags show the expand toggle; 6 or fewer leave it as the layout set it.
        if (list.size() > 6) { // 标签超过6个时显示展开按钮
            mTvAction.setVisibility(View.VISIBLE);
        }

        if(mTagAdapter != null){
            mTagAdapter.setDataList(list);
        }
    }

    @Override
    public void onPublishSuccess() {
        toast(R.string.qa_government_publish_question_success);
        // Fires EVENT_POST_QUESTION_SUCCESS with no data, then closes the screen.
        AppFactory.instance().getIApfEvent().triggerEvent(this, EVENT_POST_QUESTION_SUCCESS, null);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter and presenter; the null checks cover a destroy that comes before
        // onCreate finished.
        if (mPictureAdapter != null) {
            mPictureAdapter.onDestroy();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

    }

}
