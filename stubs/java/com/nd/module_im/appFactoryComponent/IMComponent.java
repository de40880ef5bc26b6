package com.nd.module_im.appFactoryComponent;

import android.content.Context;
import android.content.Intent;

import com.nd.module_im.ui.ChatPanelActivity;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/** Stand-in for the IM component (com.nd.social.im): its one page, chatPanel, is the chat input panel screen. */
public class IMComponent extends ComponentBase {
    public static final String PAGE_CHAT_PANEL = "chatPanel";

    @Override
    public void onInit() {
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        PageWrapper page = getPage(context, pageUri);
        if (page != null) {
            if (!(context instanceof android.app.Activity)) {
                page.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(page.getIntent());
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return PAGE_CHAT_PANEL.equals(pageUri.getPageName()) ? new PageWrapper(ChatPanelActivity.class.getName()) : null;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
    }
}
