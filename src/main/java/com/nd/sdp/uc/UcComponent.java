/*
 * Registers the UC pages with the app factory. getPage maps a page name to the activity that shows
 * it, and goPage starts that page's intent. An unknown name gives null, so goPage does nothing for
 * it. onInit and goPageForResult do nothing.
 */
package com.nd.sdp.uc;

import android.content.Context;
import android.content.Intent;

import com.nd.sdp.uc.ui.activity.UcThirdAccountsActivity;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.uc.authentication.ui.UcLoginActivity;

/**
 * The UC component (com.nd.sdp.uc_component). Pages: "thirdAccounts", the third-party accounts
 * screen, and "login", the sign-in page.
 */
public class UcComponent extends ComponentBase {
    public static final String PAGE_THIRD_ACCOUNTS = "thirdAccounts";
    public static final String PAGE_LOGIN = "login";

    @Override
    public void onInit() {
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        PageWrapper page = getPage(context, pageUri);
        if (page != null) {
            Intent intent = page.getIntent();
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        // Names are compared exactly, so their case must match.
        if (PAGE_THIRD_ACCOUNTS.equals(pageUri.getPageName())) {
            return new PageWrapper(UcThirdAccountsActivity.class.getName());
        } else if (PAGE_LOGIN.equals(pageUri.getPageName())) {
            return new PageWrapper(UcLoginActivity.class.getName());
        }
        return null;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
    }
}
