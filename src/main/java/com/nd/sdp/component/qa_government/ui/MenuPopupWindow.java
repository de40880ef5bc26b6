/*
 * Shows a full-screen popup menu with four entries: publish a question, search, my published items
 * and my messages. The constructor inflates the menu layout, builds the item list, adds one
 * inflated row per item into the container, and only then sets the content view. Tapping a row
 * opens its URL through AppFactory.goPage and dismisses the popup. Tapping the root view outside a
 * row dismisses it as well. MenuItem is an immutable holder pairing an icon resource, a title
 * resource and a target URL.
 */
package com.nd.sdp.component.qa_government.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.component.qa_government.IFAQ;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.ArrayList;

public class MenuPopupWindow extends PopupWindow {

    private static final String TAG = "MenuPopupWindow";

    private final Context mContext;
    private final LinearLayoutCompat mLlcContainer;

    @SuppressLint("InflateParams")
    public MenuPopupWindow(Context context) {
        mContext = context;

        // Being focusable and outside-touchable, together with a background drawable, lets the
        // back key and outside taps close the popup.
        setFocusable(true);
        setOutsideTouchable(true);//外部触摸可关闭
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Both dimensions match the parent, so the root view covers the screen and acts as the
        // dimmed tap-to-close area.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        View popupView = LayoutInflater.from(context).inflate(R.layout.qa_government_window_menu, null);
        // Rows have their own click listeners and consume their taps. Only taps on the bare root
        // reach this dismiss.
        popupView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mLlcContainer = (LinearLayoutCompat) popupView.findViewById(R.id.llc_container);

        // Dividers go only between rows, never before the first or after the last.
        mLlcContainer.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);

        // Rows must be added before the view is set as content. Each row needs mContext, which the
        // constructor assigns first.
        addMenu(getMenuItems());

        setContentView(popupView);

        // Replaces the earlier white background with a translucent dark one, which gives the
        // dimmed backdrop.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4d000000")));
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The order of the adds fixes the order of the rows. Each URL is IFAQ.getUrl(path) + "?" + a
     * query that hides the page menu and titles the web view with the row's own label. For
     * example, "my/message" gives getUrl("my/message") + "?_maf_menu_ids=none&_maf_webview_title="
     * + the my-message string.
     */
    @NonNull
    private ArrayList<MenuItem> getMenuItems() {
        String path;
        String mafParam;

        ArrayList<MenuItem> menuItems = new ArrayList<>();

        path = IFAQ.instance.getUrl("publish");
        mafParam = "_maf_menu_ids=none&_maf_webview_title=" + mContext.getString(R.string.qa_government_publish_question);
        menuItems.add(new MenuItem(R.drawable.qa_government_icon_publish, R.string.qa_government_publish_question, path + "?" + mafParam));

        path = IFAQ.instance.getUrl("search");
        mafParam = "_maf_menu_ids=none&_maf_webview_title=" + mContext.getString(R.string.qa_government_search);
        menuItems.add(new MenuItem(R.drawable.qa_government_icon_search, R.string.qa_government_search, path + "?" + mafParam));

        path = IFAQ.instance.getUrl("my/published");
        mafParam = "_maf_menu_ids=none&_maf_webview_title=" + mContext.getString(R.string.qa_government_my_publish);
        menuItems.add(new MenuItem(R.drawable.qa_government_icon_my_publish, R.string.qa_government_my_publish, path + "?" + mafParam));

        path = IFAQ.instance.getUrl("my/message");
        mafParam = "_maf_menu_ids=none&_maf_webview_title=" + mContext.getString(R.string.qa_government_my_message);
        menuItems.add(new MenuItem(R.drawable.qa_government_icon_my_message, R.string.qa_government_my_message, path + "?" + mafParam));
        return menuItems;
    }

    private void addMenu(ArrayList<MenuItem> pMenuItems) {
        // The item is final so that each row's listener captures its own entry.
        for (final MenuItem menuItem : pMenuItems) {
            LinearLayout item =
                    (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.qa_government_widget_item_menu, mLlcContainer, false);
            TextView textView = (TextView) item.findViewById(R.id.text1);
            textView.setText(menuItem.getTitle());

            ImageView imageView = (ImageView) item.findViewById(R.id.icon1);
            imageView.setImageResource(menuItem.getIcon());

            mLlcContainer.addView(item);

            item.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClickMenuItem() url = [" + menuItem.getUrl() + "]");
                    // Navigation is started before the popup is dismissed. The logged URL is the
                    // full one, including the query.
                    AppFactory.instance().goPage(mContext, menuItem.getUrl());
                    dismiss();
                }
            });
        }
    }

    /**
     * An immutable menu entry. The icon and title are resource ids resolved by addMenu when the
     * row is built.
     */
    public static class MenuItem {
        @DrawableRes
        private final int mIcon;
        @StringRes
        private final int mTitle;
        private final String mUrl;

        public MenuItem(int pIcon, int pTitle, String pUrl) {
            mIcon = pIcon;
            mTitle = pTitle;
            mUrl = pUrl;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @DrawableRes
        public int getIcon() {
            return mIcon;
        }

        @StringRes
        public int getTitle() {
            return mTitle;
        }

        public String getUrl() {
            return mUrl;
        }
    }

}
