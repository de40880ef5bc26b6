/*
 * Opens the anchor's push screen when the "push" page is requested with parameters, copying them
 * into an Intent for LivePushActivity. Other page names do nothing, and so do getPage and
 * goPageForResult.
 */
package com.nd.sdp.livepush;

import android.content.Context;
import android.content.Intent;

import com.nd.sdp.livepush.imp.mlivepush.LivePushActivity;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import java.util.Map;

/**
 * The live push component (com.nd.sdp.component.videolivepush). Page "push?bid=&amp;gid=&amp;name=&amp;
 * summary=&amp;banner=&amp;begin=&amp;slot=" opens the anchor's push screen for a broadcast.
 */
public class SmartLivePushComponent extends ComponentBase {
    public static final String PAGE_PUSH = "push";

    @Override
    public void onInit() {
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        // Any other page name, or a request without parameters, is ignored.
        if (PAGE_PUSH.equals(pageUri.getPageName()) && pageUri.getParam() != null) {
            Map<String, String> param = pageUri.getParam();
            Intent extras = new Intent();
            for (String key : new String[]{LivePushActivity.EXTRA_BID, LivePushActivity.EXTRA_NAME, LivePushActivity.EXTRA_SUMMARY,
                    LivePushActivity.EXTRA_BANNER, LivePushActivity.EXTRA_BEGIN}) {
                // Copied as strings; an absent key gives a null extra.
                extras.putExtra(key, param.get(key));
            }
            for (String key : new String[]{LivePushActivity.EXTRA_GID, LivePushActivity.EXTRA_SLOT}) {
                // Parsed as an int, or 0 when absent: "slot=3" gives 3. A non-numeric value throws
                // NumberFormatException.
                extras.putExtra(key, param.containsKey(key) ? Integer.parseInt(param.get(key)) : 0);
            }
            LivePushActivity.start(context, extras);
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        // No embeddable page; only goPage opens anything.
        return null;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
    }
}
