/*
 * Connects the live module to the app framework. onInit loads its settings and hands its JS module
 * out through an app event. afterInitByAsyn starts two background requests. goPage turns a page
 * address into an activity start. The framework calls these methods; the class keeps no state
 * beyond its two page-name constants.
 */
package com.nd.sdp.live;

import android.content.Context;

import com.nd.sdp.live.core.base.dao.ProductDao;
import com.nd.sdp.live.core.base.model.SmartLiveComConfig;
import com.nd.sdp.live.core.config.dao.GetOrgConfigDao;
import com.nd.sdp.live.core.list.rn.IMyPageJsModule;
import com.nd.sdp.live.core.rbac.RbacFactory;
import com.nd.sdp.live.impl.play.SmartLivePlayActivity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The live component (com.nd.sdp.component.videolive). Pages: "play?bid=" opens a live, "replay?rid="
 * a replay. At start it reads its settings, loads the org's live settings and the watch types, and
 * registers the JS module sdp.videolive. The share and reward rights are read when a page opens.
 */
public class SmartLiveComponent extends ComponentBase {
    public static final String PAGE_PLAY = "play";
    public static final String PAGE_REPLAY = "replay";

    @Override
    public void onInit() {
        SmartLiveComConfig.load(getComponentConfigBean());
        IMyPageJsModule module = new IMyPageJsModule();
        MapScriptable<String, Object> param = new MapScriptable<>();
        param.put("key_js_object", module);
        param.put("key_js_name", module.getEntryName());
        // The module object and its entry name go out as an app event to whatever handler listens
        // for it.
        AppFactory.instance().triggerEvent(getContext(), "event_register_appfactory_jsbridge", param);
    }

    @Override
    public void afterInitByAsyn() {
        // A shared failure handler: a failed request is logged with its message instead of being
        // thrown.
        Action1<Throwable> ignore = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                RbacFactory.Instance.log("live settings not loaded: " + throwable.getMessage());
            }
        };
        // subscribeOn runs the request on Rx's io scheduler, off the caller's thread; the emitted
        // value is not kept here.
        new GetOrgConfigDao().getObservable().subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object config) {
            }
        }, ignore);
        new ProductDao().get().subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object products) {
            }
        }, ignore);
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        // The id key is bid for the play page and rid for any other page name; with no params the
        // id is null.
        String id = pageUri.getParam() == null ? null : pageUri.getParam().get(PAGE_PLAY.equals(pageUri.getPageName()) ? "bid" : "rid");
        // A missing id becomes -1; a non-numeric id makes parseInt throw NumberFormatException.
        int number = id == null ? -1 : Integer.parseInt(id);
        if (PAGE_PLAY.equals(pageUri.getPageName())) {
            SmartLivePlayActivity.startLivePlay(context, number);
        } else if (PAGE_REPLAY.equals(pageUri.getPageName())) {
            // Example: replay?rid=7 opens replay 7; any other page name opens nothing, though its
            // id is still parsed.
            SmartLivePlayActivity.startLiveReplay(context, number);
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        // No page view is offered; pages open as activities through goPage.
        return null;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
    }
}
