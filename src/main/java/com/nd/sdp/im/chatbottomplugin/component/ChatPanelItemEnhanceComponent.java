/*
 * Registers an event handler and the bottom-function adjusters when the app factory initialises
 * this component, and clears stored plugin state when the user signs out. onInit reuses a handler
 * already registered under the handler class path, or creates and registers a
 * BottomFuncEventHandler. receiveEvent later routes "uc_on_logout" to that handler, which clears
 * BottomFuncDataManager. logOutEvent separately clears ChatBottomPluginBusinessConfig. The page
 * methods do nothing and getPage returns null, so the component opens no pages of its own.
 */
package com.nd.sdp.im.chatbottomplugin.component;

import android.content.Context;
import android.support.annotation.Keep;

import com.nd.module_im.im.presenter.bottomFunction.BottomFunctionAdjusterRegistry;
import com.nd.sdp.im.chatbottomplugin.basicService.config.ChatBottomPluginBusinessConfig;
import com.nd.sdp.im.chatbottomplugin.sdk.adjuster.AgentBottomFunctionAdjuster;
import com.nd.sdp.im.chatbottomplugin.sdk.adjuster.BurnGroupFunctionAdjuster;
import com.nd.sdp.im.chatbottomplugin.sdk.adjuster.ChatRoomBottomFunctionAdjuster;
import com.nd.sdp.im.chatbottomplugin.sdk.adjuster.CourseGroupBottomFunctionAdjuster;
import com.nd.sdp.im.chatbottomplugin.sdk.adjuster.DepartmentGroupBottomFunctionAdjuster;
import com.nd.sdp.im.chatbottomplugin.sdk.adjuster.FileAssistantFunctionAdjuster;
import com.nd.sdp.im.chatbottomplugin.sdk.adjuster.NormalGroupBottomFunctionAdjuster;
import com.nd.sdp.im.chatbottomplugin.sdk.adjuster.P2PBottomFunctionAdjuster;
import com.nd.sdp.im.chatbottomplugin.sdk.adjuster.PspBottomFunctionAdjuster;
import com.nd.sdp.im.chatbottomplugin.sdk.adjuster.RecommendGroupBottomFunctionAdjuster;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.component.IEventHandler;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.core.security.SendInterceptor;

/**
 * 主要进行登录登退的监听
 */
@Keep
public class ChatPanelItemEnhanceComponent extends ComponentBase implements SendInterceptor {

    /**
     * Key for looking up and registering the handler in the app factory event registry; it holds
     * the fully qualified name of BottomFuncEventHandler.
     */
    private String mEventClassPath = "com.nd.sdp.im.chatbottomplugin.component.BottomFuncEventHandler";
    private IEventHandler mEventHandler = null;

    @Override
    public void onInit() {
        //初始化
        mEventHandler = AppFactory.instance().getIApfEvent().getEventHandler(mEventClassPath);
        // Nothing is registered under the key yet, so a new handler is created and added. A later
        // onInit, or another lookup with the same path, then finds this same instance instead of
        // making a second one.
        if(mEventHandler == null) {
            mEventHandler = new BottomFuncEventHandler();
            AppFactory.instance().getIApfEvent().addEventHandler(mEventClassPath, mEventHandler);
        }
        // Hands the adjusters to the IM chat host, which looks them up by chat type.
        BottomFunctionAdjusterRegistry.register(new AgentBottomFunctionAdjuster(), new P2PBottomFunctionAdjuster(),
                new PspBottomFunctionAdjuster(), new FileAssistantFunctionAdjuster(), new ChatRoomBottomFunctionAdjuster(),
                new NormalGroupBottomFunctionAdjuster(), new BurnGroupFunctionAdjuster(), new DepartmentGroupBottomFunctionAdjuster(),
                new CourseGroupBottomFunctionAdjuster(), new RecommendGroupBottomFunctionAdjuster());
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Calls the base class first, then clears the business config, the same object that stores the
     * last-update time used for incremental fetches. The database rows and cached lists are
     * cleared through the "uc_on_logout" route in receiveEvent instead.
     */
    @Override
    public void logOutEvent(MapScriptable param) {
        super.logOutEvent(param);
        //清除数据
        ChatBottomPluginBusinessConfig.getInstance().clear();
    }

    /**
     * As a SendInterceptor this always returns false; the component has no condition under which
     * it intercepts.
     */
    @Override
    public boolean intercept() {
        return false;
    }

    @Override
    protected MapScriptable receiveEvent(SmcContext smcContext, String methodName, MapScriptable mapScriptable) {
        MapScriptable scriptable = null;

        // mEventHandler is set only in onInit, so this branch relies on init having run. Logout is
        // handed to the handler under its reset event and returns null; all other events go to the
        // base class.
        if("uc_on_logout".equals(methodName)) {
            mEventHandler.receiveEvent(smcContext, "chatInput_plugin_logout", mapScriptable);
        } else {
            scriptable = super.receiveEvent(smcContext, methodName, mapScriptable);
        }
        return scriptable;
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return null;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener iCallBackListener) {

    }

    @Override
    public void goPage(Context context, PageUri pageUri) {

    }
}
