package com.nd.smartcan.appfactory.component;

import android.content.Context;

import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/** Stand-in for the app-factory's component base: the host attaches id, context and config before onInit. */
public abstract class ComponentBase {
    private String id;
    private Context context;
    private IConfigBean configBean;

    public final void attach(String id, Context context, IConfigBean configBean) {
        this.id = id;
        this.context = context;
        this.configBean = configBean;
    }

    public abstract void onInit();

    public void afterInitByAsyn() {
    }

    public void onDestroy() {
    }

    public abstract void goPage(Context context, PageUri pageUri);

    public abstract PageWrapper getPage(Context context, PageUri pageUri);

    public abstract void goPageForResult(PageUri pageUri, ICallBackListener callBackListener);

    public void logOutEvent(MapScriptable param) {
    }

    protected MapScriptable receiveEvent(SmcContext context, String methodName, MapScriptable param) {
        return null;
    }

    /** The host's way in to {@link #receiveEvent}. */
    public final MapScriptable dispatchEvent(SmcContext context, String methodName, MapScriptable param) {
        return receiveEvent(context, methodName, param);
    }

    public String getId() {
        return id;
    }

    public Context getContext() {
        return context;
    }

    public IConfigBean getComponentConfigBean() {
        return configBean;
    }
}
