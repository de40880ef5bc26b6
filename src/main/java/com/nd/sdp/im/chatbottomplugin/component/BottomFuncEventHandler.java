package com.nd.sdp.im.chatbottomplugin.component;

import android.support.annotation.Keep;
import android.util.Log;

import com.nd.sdp.im.chatbottomplugin.sdk.BottomFuncDataManager;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.component.IEventHandler;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

@Keep
public class BottomFuncEventHandler implements IEventHandler {

    @Override
    public MapScriptable receiveEvent(SmcContext smcContext, String methodName, MapScriptable mapScriptable) {
        Log.e("bottomFunc", "receiveEvent:"+methodName);
        // Only this event name triggers the clear (the component forwards a sign-out under it);
        // every other name is just logged. The method always returns null, for logout too.
        if("chatInput_plugin_logout".equals(methodName)) {
            onLogout();
        }
        return null;
    }
    
    /**
     * Clears the data manager's caches, stored config and basic services.
     */
    private void onLogout() {
        //清除指定数据
        BottomFuncDataManager.getInstance().clear();
    }
}
