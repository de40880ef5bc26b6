/*
 * Connects a question-and-answer H5 module to the host app framework. In onInit it reads the
 * message-count flag, registers a JavaScript bridge and two toolbar menu buttons. Then
 * afterInitByAsyn attaches webview observers to the module's URLs and subscribes to named events,
 * each handled by a public method of this class. goPage and getPage turn page names into native
 * activities or into H5 URLs built from IFAQ.instance, with "_maf_" query parameters that choose
 * the menus and buttons shown. onDestroy unsubscribes the four events subscribed in
 * afterInitByAsyn.
 */
package com.nd.sdp.component.qa_government;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.component.qa_government.ui.MainToolBtnView;
import com.nd.sdp.component.qa_government.ui.MenuPopupWindow;
import com.nd.sdp.component.qa_government.ui.activity.PublishActivity;
import com.nd.sdp.component.qa_government.ui.debug.DebugActivity;
import com.nd.sdp.component.qa_government.util.BaseAudioPlayer;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.component.IWebviewBackObserver;
import com.nd.smartcan.appfactory.component.WebviewObserver;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import java.io.File;
import java.lang.ref.WeakReference;

public class QAGovernmentComponent extends ComponentBase {

    private static final String TAG = QAGovernmentComponent.class.getSimpleName();

    /**
     * Page names are matched against PageUri.getPageName() in goPage and getPage; getPage accepts
     * only PAGE_MAIN and PAGE_DEBUG.
     */
    public static final String PAGE_MAIN = "main";
    public static final String PAGE_FAVORITE_ITEM = "favoriteItem";
    public static final String PAGE_MY_POST = "myPost";
    public static final String PAGE_MY_MESSAGE = "myMessage";
    public static final String PAGE_RANK = "rank";
    public static final String PAGE_DETAIL = "questionDetail";
    public static final String PAGE_DEBUG = "debug";
    public static final String PAGE_PUBLISH = "faqPublish";
    public static final String PAGE_HIS_IFAQ = "hisIFAQ";

    public static final String PROPERTY_SERVER_HOST_URL = "server_host_url";
    public static final String PROPERTY_H5_HOST_URL = "h5_host_url";
    public static final String PROPERTY_IS_SHOW_MSG_COUNT = "is_show_msg_count";
    /**
     * Read from the component config in onInit, default false; it is copied into the bridge and
     * decides whether afterInitByAsyn subscribes to badge change events.
     */
    private boolean isShowMsgCount;

    public static final String PROPERTY_KEY_CS_SERVER_NAME = "KEY_CS_SERVER_NAME";

    /**
     * Both sensitive-word keys are read from the component config bean in afterInitByAsyn and
     * passed to IFAQ.
     */
    private static final String PROPERTY_SENSITIVE_ENABLE = "sensitive_enable";
    private static final String PROPERTY_SENSITIVE_HIGHLIGHT_COLOR = "sensitive_highlight_color";

    public static final String PROPERTY_BUSINESS_ID = "business_id";
    public static final String IFAQ_COMPONENT_ID = "com.nd.biz.ifaq-app";
    public static final String KEY_QA_JS_BRIDGE = "biz.ifaq";
    public static final String KEY_LINK = "link";

    /**
     * Popup menu cache held weakly, so once nothing else references the window it can be collected
     * and getMenuPopupWindow builds a new one.
     */
    private WeakReference<MenuPopupWindow> mMenuPopupWindowRef;

    /**
     * One observer shared by the home, answer and search URLs; isUserDefaultBack returns true for
     * every URL and onUrlChange does nothing.
     */
    private WebviewObserver mWebviewObserver = new IWebviewBackObserver() {
        @Override
        public boolean isUserDefaultBack(String currentUrl){return true;}
        @Override
        public void onUrlChange(Context context, String oldUrl ,String newUrl){}

        @Override
        public void onCreate(Context context, Toolbar toolbar, String loadUrl) {
            // An empty URL leaves the toolbar untouched.
            if (TextUtils.isEmpty(loadUrl)) {

            } else {
                float density = context.getResources().getDisplayMetrics().density;
                // Only an exact match with the home URL gets the extra button and the home title,
                // so the home URL with a query string appended falls through to the contains
                // checks below.
                if(TextUtils.equals(loadUrl,IFAQ.instance.getUrl("")))
                {
                    Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.RIGHT;
                    // Converts 16dp to pixels and rounds half up, for example density 1.3 gives
                    // 20.8 + 0.5 = 21.3, truncated to 21.
                    toolbar.setContentInsetsRelative((int)(16.0f * density + 0.5f), 0);
                    // The button view fills the toolbar height at the right edge; each onCreate
                    // for the home URL adds one more view to the toolbar it is given.
                    toolbar.addView(new MainToolBtnView(context), lp);
                    toolbar.setTitle(R.string.qa_government_index);

                }
                else if (loadUrl.contains(IFAQ.instance.getUrl("addanswer")) ||
                        loadUrl.contains(IFAQ.instance.getUrl("publish"))) {
                    // The answer check comes first, so a URL that contains both the answer and
                    // publish paths gets the answer title.
                    if (loadUrl.contains(IFAQ.instance.getUrl("addanswer"))) {
                        toolbar.setTitle(R.string.qa_government_add_answer);
                    } else {
                        toolbar.setTitle(R.string.qa_government_publish_question);
                    }
                } else if (loadUrl.contains("question")) {
                    // Reached only when neither the answer nor the publish path matched; any URL
                    // containing "question" gets the detail title, and this test runs before the
                    // search test, so a search URL containing that word is titled as a detail
                    // page.
                    toolbar.setTitle(R.string.qa_government_detail);
                }
                else if (loadUrl.contains(IFAQ.instance.getUrl("search"))){
                    toolbar.setTitle(R.string.qa_government_search);
                }
            }
        }

        @Override
        public void onResume(Context context, Toolbar toolbar, String loadUrl) {
            //增加对播放录音的控制，用户切换界面或隐藏app的时候，直接关闭声音，不播放
            BaseAudioPlayer.getInstance( context.getApplicationContext() ).stop();
        }

        @Override
        public void onPause(Context context, Toolbar toolbar, String loadUrl) {
            //增加对播放录音的控制，用户切换界面或隐藏app的时候，直接关闭声音，不播放
            BaseAudioPlayer.getInstance(context.getApplicationContext()).stop();
        }

        @Override
        public void onDestory(Context context, Toolbar toolbar, String loadUrl) {
            Log.e("Robin", "QAGovernmentComponent onDestory ");
            // The shared bridge's recording is released only when an answer page is destroyed;
            // this depends on registerJsBridge in onInit having assigned mQAJsBridge.
            if(!TextUtils.isEmpty(loadUrl) && loadUrl.contains(IFAQ.instance.getUrl("addanswer"))){
                mQAJsBridge.releaseAudioRecord();
            }
            //增加对播放录音的控制，用户切换界面或隐藏app的时候，直接关闭声音，不播放
            BaseAudioPlayer.getInstance(context.getApplicationContext()).stop();
        }
    };
    /**
     * Created in registerJsBridge during onInit; the same instance is handed to the webview and
     * used by the observer above.
     */
    private QAJsBridge mQAJsBridge;
    /**
     * Observer for the publish URL; handleSubmitState pushes the page's submit state into it.
     */
    private final PublishWebviewObserver mPublishWebviewObserver = new PublishWebviewObserver();

    @Override
    public void onInit() {
        // Read before registerJsBridge because the bridge copies the flag when it is created;
        // reading it later would leave the bridge with false.
        isShowMsgCount = getComponentConfigBean().getPropertyBool(PROPERTY_IS_SHOW_MSG_COUNT, false);

        registerJsBridge();
        registerButton_Share();
        registerButton_PopupWindow();

        setupWebViewDebugMode();
    }

    @Override
    public void afterInitByAsyn() {

        //删除webviewcache文件
        deleteX5GodWebviewCacheFile(getContext());

        // Observers are keyed by URL: the shared observer serves the home, answer and search
        // routes, and the publish route has its own observer.
        AppFactory.instance().getIApfH5().regiesterWebviewObserver(IFAQ.instance.getUrl(""), mWebviewObserver);
        AppFactory.instance().getIApfH5().regiesterWebviewObserver(IFAQ.instance.getUrl("addanswer"), mWebviewObserver);
        AppFactory.instance().getIApfH5().regiesterWebviewObserver(IFAQ.instance.getUrl("search"), mWebviewObserver);
        // The H5 publish page gets the native submit toolbar, whose state the page sets by event.
        AppFactory.instance().getIApfH5().regiesterWebviewObserver(IFAQ.instance.getUrl("publish"), mPublishWebviewObserver);
        // Submit-state events are routed by method name to handleSubmitState; onDestroy
        // unregisters the same event and method pair.
        AppFactory.instance().getIApfEvent().registerEvent(getContext(), PublishWebviewObserver.IFAQ_PUBLISH_STATE_EVENT,
                getId(), PublishWebviewObserver.HANDLE_SUBMIT_STATE_METHOD, true);

        // Badge events are subscribed only when the message count is shown, although onDestroy
        // unregisters them either way.
        if (isShowMsgCount) {
            AppFactory.instance().getIApfEvent().registerEvent(this.getContext(),
                    "handler_badget_change_event", this.getId(), "handlerBadgetChangeEevent", true);
        }

        Log.i(TAG, "afterInitByAsyn: " + isShowMsgCount);
        //监听搜索取消事件
        AppFactory.instance()
                .getIApfEvent()
                .registerEvent(getContext(), "ifaq_search_cancel_event", this.getId(), "handleFAQSearchCancel",
                        true);
        // Share success events go to handleShare, which re-emits them as "ifaq_share_event".
        AppFactory
                .instance()
                .getIApfEvent()
                .registerEvent(getContext(), "socialShare_share_success_event", this.getId(),
                        "handleShare", true);

        // When there is no config manager, the censor settings keep whatever IFAQ already holds.
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if(null != configManager){
            String componentId = getId();

            IConfigBean configBean = configManager.getComponentConfigBean(componentId);

            // Sensitive-word checking defaults to off; the highlight color is changed only when a
            // non-empty value is configured.
            boolean isCheckCensor = configBean.getPropertyBool(PROPERTY_SENSITIVE_ENABLE, false);
            String censorColor = configBean.getProperty(PROPERTY_SENSITIVE_HIGHLIGHT_COLOR, "");

            IFAQ.setCensorCheckEnable(isCheckCensor);
            if(!TextUtils.isEmpty(censorColor)){
                IFAQ.setSensitiveHighlightColor(censorColor);
            }
        }
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        // A null page or context is ignored without logging.
        if (pageUri == null || context == null) {
            return;
        }
        String pageName = pageUri.getPageName();

        Log.i(TAG, "goPage, pageName: " + pageName);

        if (PAGE_MAIN.equals(pageName)) {
            // The main page goes through getPage, which builds the home URL with a back button, no
            // menus and the popup button, then starts the intent of the wrapper the framework
            // returns.
            PageWrapper pageWrapper = getPage(context, pageUri);

            Intent intent = pageWrapper.getIntent();

            context.startActivity(intent);
        } else if (PAGE_FAVORITE_ITEM.equals(pageName)) {
            // Everything after the first "?link=" becomes the target, with the menus hidden and
            // the share button id appended after "&". For example "A?link=B?x=2" gives
            // "B?x=2&_maf_menu_ids=none&_maf_btn_ids=…". If the marker is absent, indexOf gives -1
            // and start becomes 5.
            String pageUrl = pageUri.getPageUrl();
            int start = pageUrl.indexOf("?link=") + "?link=".length();
            String link = pageUrl.substring(start, pageUrl.length()) + "&_maf_menu_ids=none&_maf_btn_ids=com_nd_biz_ifaq_app_menu__share";

            Log.i(TAG, "goPage: shareItem, link=[" + link + "]");
            AppFactory appFactory = AppFactory.instance();
            appFactory.goPage(context, link);
        } else if (PAGE_MY_MESSAGE.equals(pageName)) {
            // The message and post pages are H5 routes with menus hidden and a localized title
            // passed in the query.
            String url = IFAQ.instance.getUrl(Route.MY_MESSAGE);
            String mafParam = "_maf_menu_ids=" + "none"
                    + "&_maf_webview_title=" + context.getString(R.string.qa_government_my_message);
            AppFactory.instance().goPage(context, url + "?" + mafParam);
        } else if (PAGE_MY_POST.equals(pageName)) {
            String url = IFAQ.instance.getUrl(Route.MY_PUBLISH);
            String mafParam = "_maf_menu_ids=" + "none"
                    + "&_maf_webview_title=" + context.getString(R.string.qa_government_my_publish);
            AppFactory.instance().goPage(context, url + "?" + mafParam);
        } else if (PAGE_DETAIL.equals(pageName)) {
            // The detail and user pages need the param map; the value of "id" here, or "userId"
            // below, is placed in the path after the H5 host.
            if (pageUri.getParam() == null) {
                Log.i(TAG, "PAGE_DETAIL params is null");
            } else {
                String url = IFAQ.instance.getH5Host() + "question/" + pageUri.getParam().get("id")
                        + "?" + MafWebViewConst.MAF_MENU_IDS + "=none"
                        + "&" + MafWebViewConst.MAF_BTN_IDS + "=" + MenuId.SHARE;
                AppFactory.instance().getIApfPage().goPage(context, url);
            }
        } else if (PAGE_RANK.equals(pageName)) {
            String url = IFAQ.instance.getUrl(Route.RANK);
            String mafParam = "_maf_menu_ids=" + "none"
                    + "&_maf_webview_title=" + context.getString(R.string.qa_government_rank);
            AppFactory.instance().getIApfPage().goPage(context, url + "?" + mafParam);
        } else if (PAGE_HIS_IFAQ.equals(pageName)) {
            if(pageUri.getParam() == null){
                Log.i(TAG, "PAGE_HIS_IFAQ params is null");
            } else {
                String url = IFAQ.instance.getH5Host() + "user/" + pageUri.getParam().get("userId")
                        + "?" + MafWebViewConst.MAF_MENU_IDS + "=none"
                        + "&" + MafWebViewConst.MAF_BTN_IDS + "=" + MenuId.SHARE;
                AppFactory.instance().getIApfPage().goPage(context, url);
            }
        } else if (PAGE_DEBUG.equalsIgnoreCase(pageName)) {
            Intent intent = new Intent(context, DebugActivity.class);
            context.startActivity(intent);
        } else if (PAGE_PUBLISH.equalsIgnoreCase(pageName)) {
            PublishActivity.start(context);
        }
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener iCallBackListener) {

    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        // Returns null only for a null page; any name other than main or debug throws
        // IllegalStateException, so callers must pass one of those two.
        if (pageUri == null) {
            return null;
        }

        PageWrapper pageWrapper;
        String pageName = pageUri.getPageName();

        Log.i(TAG, "getPage, pageName: " + pageName);

        if (PAGE_MAIN.equalsIgnoreCase(pageName)) {
            String url = IFAQ.instance.getUrl("");
            PageUri homePageUri = new PageUri(url
                    + "?" + MafWebViewConst.MAF_LEFT_BUTTON +"=back"
                    + "&" + MafWebViewConst.MAF_MENU_IDS + "=none"
                    + "&" + MafWebViewConst.MAF_BTN_IDS + "=" + MenuId.POPUP);
            pageWrapper = AppFactory.instance().getPage(context, homePageUri);
        } else if (PAGE_DEBUG.equalsIgnoreCase(pageName)) {
            pageWrapper = new PageWrapper(DebugActivity.class.getCanonicalName());
        } else {
            throw new IllegalStateException("invalidate page");
        }
        return pageWrapper;
    }

    @Override
    public void onDestroy() {
        //反注册searchCancel事件
        AppFactory.instance().getIApfEvent()
                .unRegisterEvent(getContext(), "ifaq_search_cancel_event", this.getId(), "handleFAQSearchCancel", true);
        //注销掉分享回调
        AppFactory
                .instance()
                .getIApfEvent()
                .unRegisterEvent(getContext(), "socialShare_share_success_event", this.getId(),
                        "handleShare", true);
        // Unregistered even when isShowMsgCount was false and the event was never registered.
        AppFactory.instance().getIApfEvent().unRegisterEvent(getContext(), "handler_badget_change_event",
                this.getId(), "handlerBadgetChangeEevent", true);
        AppFactory.instance().getIApfEvent().unRegisterEvent(getContext(), PublishWebviewObserver.IFAQ_PUBLISH_STATE_EVENT,
                getId(), PublishWebviewObserver.HANDLE_SUBMIT_STATE_METHOD, true);
    }

    /**
     * The bridge reaches the framework through an event that carries the object and its JavaScript
     * name KEY_QA_JS_BRIDGE; mQAJsBridge keeps the same instance for the observer.
     */
    private void registerJsBridge() {
        Log.i(TAG, "registerJsBridge =============>");

        MapScriptable param = new MapScriptable();

        mQAJsBridge = new QAJsBridge();
        mQAJsBridge.setShowMsgCount(isShowMsgCount);
        param.put(MafWebViewConst.KEY_JS_OBJECT, mQAJsBridge);
        param.put(MafWebViewConst.KEY_JS_NAME, KEY_QA_JS_BRIDGE);

        AppFactory.instance().triggerEvent(getContext(), MafWebViewConst.EVENT_REGISTER_APPFACTORY_JSBRIDGE, param);
    }

    /**
     * Registers the share menu with id MenuId.SHARE and click event MenuEvent.SHARE_BUTTON, then
     * subscribes onShareClick to that event; H5 URLs show the button by listing MenuId.SHARE in
     * "_maf_btn_ids".
     */
    private void registerButton_Share() {
        Resources res = getContext().getResources();
        String title = res.getString(R.string.qa_government_share);
        Drawable icon = res.getDrawable(R.drawable.general_top_icon_share);
        String clickEventHandlerMethod = MenuEvent.SHARE_BUTTON;

        MapScriptable param = new MapScriptable();
        param.put(MafWebViewConst.KEY_MENU_ID, MenuId.SHARE);
        param.put(MafWebViewConst.KEY_MENU_TYPE, "full");
        param.put(MafWebViewConst.KEY_MENU_NAME, title);
        param.put(MafWebViewConst.KEY_MENU_ICON, icon);
        param.put(MafWebViewConst.KEY_MENU_CLICK_EVENT_NAME, clickEventHandlerMethod);

        AppFactory.instance().triggerEvent(getContext(), MafWebViewConst.EVENT_REGISTER_APPFACTORY_MENU, param);
        AppFactory.instance().registerEvent(getContext(), clickEventHandlerMethod, getId(), "onShareClick", true);
    }

    /**
     * The popup menu follows the same scheme, with MenuId.POPUP, click event
     * MenuEvent.POPUP_WINDOW and handler onMenuClick; the home URL built in getPage lists this id.
     */
    private void registerButton_PopupWindow() {
        Resources res = getContext().getResources();
        String title = res.getString(R.string.qa_government_menu);
        Drawable icon = res.getDrawable(R.drawable.qa_government_icon_more);
        String clickEventHandlerMethod = MenuEvent.POPUP_WINDOW;

        MapScriptable param = new MapScriptable();
        param.put(MafWebViewConst.KEY_MENU_ID, MenuId.POPUP);
        param.put(MafWebViewConst.KEY_MENU_TYPE, "full");
        param.put(MafWebViewConst.KEY_MENU_NAME, title);
        param.put(MafWebViewConst.KEY_MENU_ICON, icon);
        param.put(MafWebViewConst.KEY_MENU_CLICK_EVENT_NAME, clickEventHandlerMethod);

        AppFactory.instance().triggerEvent(getContext(), MafWebViewConst.EVENT_REGISTER_APPFACTORY_MENU, param);
        AppFactory.instance().registerEvent(getContext(), clickEventHandlerMethod, getId(), "onMenuClick", true);
    }

    /**
     * Forwards the share click, with its table unchanged, as an event asking for share
     * information.
     */
    public void onShareClick(Context context, MapScriptable table){
        AppFactory.instance().getIApfEvent().triggerEvent(context, "ifaq_event_get_share_infomation", table);
    }

    /**
     * 角标变化时，转发聊天消息数并更新JsBridge中的消息数
     */
    public void handlerBadgetChangeEevent(Context context, MapScriptable table) {
        // Only badge changes from the page named "chat_list" are handled, and their param must be
        // a BadgetStatus; its message count is re-emitted under "msg_im_count" and stored in the
        // static QAJsBridge.msgImCount.
        if ("chat_list".equals(table.get("key_handler_badget_change_event_param_page_name"))) {
            BadgetStatus bs = (BadgetStatus) table.get("key_handler_badget_change_event_param");
            MapScriptable mb = new MapScriptable<>();
            mb.put("msg_im_count", bs.getMessage());

            AppFactory.instance().getIApfEvent().triggerEvent(context, "biz_faq_msg_count_event",
                    mb);
            QAJsBridge.msgImCount = bs.getMessage();
        }
    }

    /**
     * 处理搜索取消事件 关闭搜索页
     *
     * @param context 上下文
     * @param table   MapScriptable
     */
    public void handleFAQSearchCancel(Context context, MapScriptable table) {

        // Finishes the activity the event arrived with; a context that is not an activity leaves
        // the page open.
        if (null != context && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * The publish page's submit state: enable is true once the question can be submitted.
     */
    public void handleSubmitState(Context context, MapScriptable table) {
        // String.valueOf followed by parseBoolean means a Boolean true or the string "true" in any
        // case enables submit, while a missing key becomes "null" and so gives false.
        mPublishWebviewObserver.updateState(Boolean.parseBoolean(String.valueOf(table.get("enable"))));
    }

    public void handleShare(Context context, MapScriptable table) {
        Log.d(TAG, "handleShare----");
        AppFactory.instance().getIApfEvent().triggerEvent(context, "ifaq_share_event", table);
    }

    public void onMenuClick(Context context, MapScriptable mapScriptable) {
        // The popup is anchored to the toolbar's action menu, so the context must be an activity
        // whose layout has R.id.toolbar; each failed step logs a warning with a stack trace and
        // returns.
        if (!(context instanceof Activity)) {
            Log.w(TAG, "onPopupWindowClick: used outside of WebViewActivity !!!", new Throwable());
            return;
        }
        View toolBarView = ((Activity) context).findViewById(R.id.toolbar);
        if (toolBarView == null) {
            Log.w(TAG, "onPopupWindowClick: toolBarView == null", new Throwable());
            return;
        }

        ActionMenuView actionMenuView = null;
        // The cast requires the found view to be the support Toolbar.
        Toolbar toolbar = (Toolbar) toolBarView;
        // The loop does not stop at the first match, so with several ActionMenuView children the
        // last one is used.
        for (int childIndex = 0, size = toolbar.getChildCount(); childIndex < size; childIndex++) {
            View child = toolbar.getChildAt(childIndex);
            if (child instanceof ActionMenuView) {
                actionMenuView = (ActionMenuView) child;
            }
        }
        if (actionMenuView != null) {
            getMenuPopupWindow(context).showAsDropDown(actionMenuView);
        } else {
            Log.w(TAG, "onPopupWindowClick: actionMenuView == null", new Throwable());
        }
    }

    @NonNull
    private MenuPopupWindow getMenuPopupWindow(Context context) {
        // Reuses the window while the weak reference still holds it; a reused window keeps the
        // context it was built with, which may belong to an earlier activity.
        MenuPopupWindow window = mMenuPopupWindowRef == null ? null : mMenuPopupWindowRef.get();
        if (window == null) {
            Log.d(TAG, "create new MenuPopupWindow.");
            window = new MenuPopupWindow(context);
            mMenuPopupWindowRef = new WeakReference<>(window);

        }
        return window;
    }

    private void setupWebViewDebugMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        Log.i(TAG, "did not setupWebViewDebugMode");
    }

    @SuppressWarnings("JavadocReference")
    public void deleteX5GodWebviewCacheFile(Context ctx) {
        if (ctx == null) {
            return;
        }
        try {
            // Only the core_info file is removed and the directories
            // stay; any exception is printed and swallowed so initialisation goes on.
            File tbsDir = ctx.getDir("tbs", Context.MODE_PRIVATE);
            // getDir creates the directory when needed and Android prefixes its name with "app_",
            // so the file removed is app_tbs/share/core_info under the app's data directory.
            File shareDir = new File(tbsDir, "share");
            if (shareDir != null && shareDir.isDirectory()) {
                File coreInfoFile = new File(shareDir, "core_info");
                if (coreInfoFile.exists()) {
                    coreInfoFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务URL定制内容
     *
     * @param key 服务URL定制键
     * @return 获得服务URL
     */
    private String getServerUrl(String key) {
        // Returns null when the key is empty, the config manager or service bean is missing, or
        // the property is unset, since the lookup default is null.
        String result = null;
        if (!TextUtils.isEmpty(key)) {
            IConfigManager configManager = AppFactory.instance().getConfigManager();
            if (configManager != null) {
                IConfigBean serviceBean = configManager.getServiceBean(getId());
                if (serviceBean != null) {
                    result = serviceBean.getProperty(key, null);
                }
            }
        }
        return result;
    }

    /**
     * 路由列表
     */
    @StringDef({Route.MAIN, Route.ADD_ANSWER, Route.MY_PUBLISH, Route.MY_MESSAGE, Route.PUBLISH, Route.RANK, Route.SEARCH})
    public @interface RouteDef {
    }

    /**
     * 路由常量
     */
    public static class Route {
        /**
         * Route values are path suffixes passed to IFAQ.instance.getUrl; MAIN is the empty suffix,
         * which gives the home URL used by the observer and by getPage.
         */
        public static final String MAIN = ""; //主页，问答圈首页，默认路由
        public static final String ADD_ANSWER = "addanswer";//页面， 我要回答
        public static final String MY_PUBLISH = "my/published"; //页面， 我的提问
        public static final String MY_MESSAGE = "my/message";//页面， 我的消息
        public static final String PUBLISH = "publish";//页面， 我要提问
        public static final String RANK = "rank";//页面， 积分排行
        public static final String SEARCH = "search";//页面， 点击导航栏搜索按钮

    }

    /**
     * 菜单ID常量
     */
    public static class MenuId {
        public static final String MENU_PREFIX = "com_nd_biz_ifaq_app_menu_";
        /**
         * The prefix already ends in an underscore, so these ids have a double underscore before
         * "popup" and "share"; the hard-coded button id in goPage's favorite link repeats the
         * share id and must stay in step with it.
         */
        public static final String POPUP = MENU_PREFIX + "_popup";
        public static final String SHARE = MENU_PREFIX + "_share";
    }

    /**
     * 菜单点击事件
     */
    public static class MenuEvent {
        /**
         * Click event names are the menu id plus "_on_click", so the share click event is
         * MenuId.SHARE followed by "_on_click".
         */
        public static final String EVENT_SUFFIX = "_on_click";
        public static final String SHARE_BUTTON = MenuId.SHARE + EVENT_SUFFIX;
        public static final String POPUP_WINDOW = MenuId.POPUP + EVENT_SUFFIX;
    }

    /**
     * WebView 相关的 Maf 参数与事件常量
     */
    public static class MafWebViewConst {
        /**
         * WebView 跳转后带参 的 Maf 显示导航栏配置
         */
        public static final String MAF_SHOW_NAVIGATIONBAR = "_maf_show_navigationbar";
        /**
         * WebView 跳转后带参 的 Maf 左边按钮配置
         */
        public static final String MAF_LEFT_BUTTON = "_maf_left_button";

        /**
         * WebView 跳转后带参 的 Maf 按钮IDs配置
         */
        public static final String MAF_BTN_IDS = "_maf_btn_ids";
        /**
         * WebView 跳转后带参 的 Maf 菜单IDs配置
         */
        public static final String MAF_MENU_IDS = "_maf_menu_ids";
        /**
         * WebView 跳转后带参 的 Maf 标题配置
         */
        public static final String MAF_WEBVIEW_TITLE = "_maf_webview_title";

        /**
         * WebView 跳转后带参 的 Maf开启的下拉关闭动作事件名
         */
        public static final String MAF_DOWN_START_EVENT_NAME = "_maf_down_start_event_name";

        /**
         * 最基础的注册JsBridge的API
         */
        public static final String EVENT_REGISTER_APPFACTORY_JSBRIDGE = "event_register_appfactory_jsbridge";

        /**
         * 用于JsBridge注册的键值对中，某个表示JsObject的键名
         */
        public static final String KEY_JS_OBJECT = "key_js_object";

        /**
         * 用于JsBridge注册的键值对中，某个表示JsObjectName的键名
         */
        public static final String KEY_JS_NAME = "key_js_name";

        /**
         * 注册菜单按钮事件
         */
        public static final String EVENT_REGISTER_APPFACTORY_MENU = "event_register_appfactory_menu";

        /**
         * 用于注册菜单按钮时作为Param键值对中，某个表示菜单ID的键名
         */
        public static final String KEY_MENU_ID = "key_menu_id";

        /**
         * 用于注册菜单按钮时作为Param键值对中，某个表示菜单名字Name的键名
         */
        public static final String KEY_MENU_NAME = "key_menu_name";

        /**
         * 用于注册菜单按钮时作为Param键值对中，某个表示菜单图标Icon的键名
         */
        public static final String KEY_MENU_ICON = "key_menu_icon";

        /**
         * 用于注册菜单按钮时作为Param键值对中，某个表示菜单Type的键名
         */
        public static final String KEY_MENU_TYPE = "key_menu_type";

        /**
         * 用于注册菜单按钮时作为Param键值对中，某个表示菜单点击事件名称的键名
         */
        public static final String KEY_MENU_CLICK_EVENT_NAME = "key_menu_click_event_name";

        /**
         * 用于注册菜单按钮时作为Param键值对中，某个表示菜单扩展信息的键名
         */
        public static final String KEY_MENU_EXTEND_MESSAGE = "key_menu_extend_message";
    }
}
