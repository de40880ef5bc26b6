/*
 * Shows two right-aligned icons inflated from a layout. The add icon opens the question-publish
 * page at a fixed component URL. The search icon first checks the current uid and sends users
 * without a valid one to the login page. Otherwise it opens the search page built from IFAQ's
 * "search" URL. init inflates the layout before initUI looks up the icons, so findViewById can
 * find them.
 */
package com.nd.sdp.component.qa_government.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.component.qa_government.IFAQ;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;

public class MainToolBtnView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ImageView mIvAdd;
    private ImageView mIvSearch;

    public MainToolBtnView(Context context) {
        super(context);
        init(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MainToolBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainToolBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here. The layout is inflated into this view itself, so the icon ids
     * resolve on this view.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.qa_government_main_tool_btn, this);
        initUI();
    }

    private void initUI() {
        // Pushes the inflated icons to the right edge of this horizontal bar.
        setGravity(Gravity.RIGHT);

        mIvAdd = ((ImageView) findViewById(R.id.qa_government_action_add));
        mIvSearch = ((ImageView) findViewById(R.id.qa_government_action_search));

        mIvAdd.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by identity with the stored icon views, so any other view routed
        // here is ignored.
        if (v == mIvAdd) {
            String url = "cmp://com.nd.biz.ifaq-app/faqPublish";
            AppFactory.instance().goPage(mContext, url);
        } else if (v == mIvSearch) {
            long uid = AppFactory.instance().getUid();

            // Not logged in: go to the login page instead
            if (uid == 0 || uid == -1) {
                AppFactory.instance().goPage(mContext, "cmp://com.nd.sdp.uc_component/login?open_guest_mode=false");
                return;
            }

            String searchUrl = IFAQ.instance.getUrl("search");

            // The query hides the page's menu and titles the web view with the same localized
            // string used for search elsewhere.
            String mafParam = "_maf_menu_ids=none&_maf_webview_title=" + mContext.getString(R.string.qa_government_search);

            // The final URL has the form searchUrl + "?" + query, so the URL from IFAQ is expected
            // to carry no query of its own.
            AppFactory.instance().goPage(mContext, searchUrl + "?" + mafParam);
        }
    }

}
