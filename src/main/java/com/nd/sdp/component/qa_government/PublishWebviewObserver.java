/*
 * Customises the toolbar of a web page used to publish a question. onCreate must run first: it
 * adds a PublishToolbar at the right of the toolbar and sets the title. updateState later switches
 * that toolbar's submit control by posting the change onto the view's queue. The other lifecycle
 * and URL callbacks do nothing.
 */
package com.nd.sdp.component.qa_government;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.component.qa_government.ui.PublishToolbar;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.component.IWebviewBackObserver;

public class PublishWebviewObserver implements IWebviewBackObserver {

    static final String HANDLE_SUBMIT_STATE_METHOD = "handleSubmitState";
    static final String IFAQ_PUBLISH_STATE_EVENT = "ifaq_publish_state_event";

    private Context mContext;
    private Toolbar mToolbar;
    private PublishToolbar mPublishToolbar;

    public PublishWebviewObserver() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Needs onCreate to have run, since mPublishToolbar is only assigned there. Posting with zero
     * delay runs setSubmitEnable on the UI thread after the current message instead of inline.
     */
    public void updateState(final boolean enable) {
        mPublishToolbar.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                mPublishToolbar.setSubmitEnable(enable);
            }
        },0);
    }

    @Override
    public boolean isUserDefaultBack(String loadUrl) {
        // Returns true for every URL without looking at loadUrl.
        return true;
    }

    @Override
    public void onCreate(Context context, Toolbar toolbar, String loadUrl) {
        final float scale = context.getResources().getDisplayMetrics().density;
        Toolbar.LayoutParams param = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        // RIGHT gravity with MATCH_PARENT height puts the PublishToolbar at the toolbar's right
        // end across its full height.
        param.gravity = Gravity.RIGHT;
        // ActionBar 左侧内间距 16dp
        toolbar.setContentInsetsRelative((int) (16 * scale + 0.5f),0);
        mPublishToolbar = new PublishToolbar(context);
        toolbar.addView(mPublishToolbar, param);
        toolbar.setTitle(R.string.qa_government_publish_question);
        mContext = context;
        mToolbar = toolbar;
    }

    @Override
    public void onResume(Context context, Toolbar toolbar, String loadUrl) {
    }

    @Override
    public void onPause(Context context, Toolbar toolbar, String loadUrl) {
    }

    @Override
    public void onDestory(Context context, Toolbar toolbar, String loadUrl) {
    }

    @Override
    public void onUrlChange(Context context, String oldUrl, String newUrl) {
    }
}
