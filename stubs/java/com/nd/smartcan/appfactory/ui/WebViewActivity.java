package com.nd.smartcan.appfactory.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.R;
import com.nd.smartcan.appfactory.component.IWebviewBackObserver;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import org.json.JSONObject;

import java.lang.reflect.Method;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app-factory's H5 screen: a Toolbar (id toolbar) over a WebView. It consumes the
 * _maf_* parameters (title, left button, buttons, menus), holds the registered JS objects (the page
 * calls their JS methods by name) and calls the observers registered for the page's URL in its lifecycle.
 */
public class WebViewActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";

    private Toolbar toolbar;
    private String loadUrl;
    private List<IWebviewBackObserver> observers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appfactory_webview);
        String url = getIntent().getStringExtra(EXTRA_URL);
        Map<String, String> maf = new PageUri(url).getParam();
        if (maf == null) {
            maf = Collections.emptyMap();
        }
        loadUrl = withoutMafParams(url);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (maf.containsKey("_maf_webview_title")) {
            toolbar.setTitle(maf.get("_maf_webview_title"));
        }
        String left = maf.get("_maf_left_button");
        if (left == null || "back".equals(left)) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        addMenus(maf.get("_maf_btn_ids"), MenuItem.SHOW_AS_ACTION_ALWAYS);
        addMenus(maf.get("_maf_menu_ids"), MenuItem.SHOW_AS_ACTION_NEVER);

        WebView webView = (WebView) findViewById(R.id.appfactory_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        for (Map.Entry<String, Object> js : AppFactory.instance().getJsObjects().entrySet()) {
            webView.addJavascriptInterface(js.getValue(), js.getKey());
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!url.equals(loadUrl)) {
                    for (IWebviewBackObserver observer : observers) {
                        observer.onUrlChange(WebViewActivity.this, loadUrl, url);
                    }
                    loadUrl = url;
                }
            }
        });
        observers = AppFactory.instance().getWebviewObservers(loadUrl);
        webView.loadUrl(loadUrl);
        for (IWebviewBackObserver observer : observers) {
            observer.onCreate(this, toolbar, loadUrl);
        }
    }

    /**
     * Calls a method of a registered JS object by name with a JSON argument, as the page's script
     * does; the answer is kept in the returned call, where the page reads it.
     */
    public JsCall callJs(String object, String method, JSONObject param) throws ReflectiveOperationException {
        Object target = AppFactory.instance().getJsObjects().get(object);
        Method jsMethod = target.getClass().getMethod(method, INativeContext.class, JSONObject.class);
        if (!jsMethod.isAnnotationPresent(JsMethod.class)) {
            throw new NoSuchMethodException(method + " is not a JS method");
        }
        JsCall call = new JsCall();
        jsMethod.invoke(target, call, param);
        return call;
    }

    /** One call of a JS method: its answer, success or failure, as the page receives it. */
    public class JsCall implements INativeContext {
        public volatile JSONObject result;
        public volatile Object error;

        @Override
        public Context getContext() {
            return WebViewActivity.this;
        }

        @Override
        public void success(JSONObject answer) {
            result = answer;
        }

        @Override
        public void fail(String message) {
            error = message;
        }

        @Override
        public void fail(JSONObject answer) {
            error = answer;
        }
    }

    /** The URL without its _maf_* query parameters, as the page and its observers see it. */
    static String withoutMafParams(String url) {
        int query = url.indexOf('?');
        if (query < 0) {
            return url;
        }
        StringBuilder kept = new StringBuilder();
        for (String pair : url.substring(query + 1).split("&")) {
            if (!pair.isEmpty() && !pair.startsWith("_maf_")) {
                kept.append(kept.length() == 0 ? "?" : "&").append(pair);
            }
        }
        return url.substring(0, query) + kept;
    }

    /** Adds the registered buttons or menus named in a comma-separated id list ("none" for none). */
    private void addMenus(String ids, int showAs) {
        if (ids == null || "none".equals(ids)) {
            return;
        }
        Menu menu = toolbar.getMenu();
        for (String id : ids.split(",")) {
            final MapScriptable registered = AppFactory.instance().getMenu(id.trim());
            if (registered == null) {
                continue;
            }
            MenuItem item = menu.add((String) registered.get("key_menu_name"));
            item.setIcon((Drawable) registered.get("key_menu_icon"));
            item.setShowAsAction(showAs);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    MapScriptable<String, Object> param = new MapScriptable<>();
                    param.put("url", loadUrl);
                    AppFactory.instance().triggerEvent(WebViewActivity.this, (String) registered.get("key_menu_click_event_name"), param);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IWebviewBackObserver observer : observers) {
            observer.onResume(this, toolbar, loadUrl);
        }
    }

    @Override
    protected void onPause() {
        for (IWebviewBackObserver observer : observers) {
            observer.onPause(this, toolbar, loadUrl);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (IWebviewBackObserver observer : observers) {
            observer.onDestory(this, toolbar, loadUrl);
        }
        super.onDestroy();
    }
}
