package com.nd.smartcan.appfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.Config.Bean.ConfigBean;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.businessInterface.IJsonMapCreator;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.IEventHandler;
import com.nd.smartcan.appfactory.component.IWebviewBackObserver;
import com.nd.smartcan.appfactory.component.WebviewObserver;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.ui.WebViewActivity;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app-factory host: it creates the components that the app's announce names and the
 * class path holds, gives each its id, context and config before onInit, keeps events, event handlers,
 * H5 observers, menu buttons and JS objects, and routes cmp://, http(s):// and example:// pages.
 */
public class AppFactory implements IApfEvent, IApfApplication, IApfH5, IApfPage {
    private static final String TAG = "AppFactory";
    public static final String EVENT_REGISTER_JSBRIDGE = "event_register_appfactory_jsbridge";
    public static final String EVENT_REGISTER_MENU = "event_register_appfactory_menu";

    private static final AppFactory INSTANCE = new AppFactory();

    private Context appContext;
    private ConfigManager configManager;
    private final Map<String, ComponentBase> components = new LinkedHashMap<>();
    private final Map<String, List<String[]>> events = new LinkedHashMap<>();
    private final Map<String, IEventHandler> eventHandlers = new LinkedHashMap<>();
    private final Map<String, List<WebviewObserver>> observers = new LinkedHashMap<>();
    private final Map<String, MapScriptable> menus = new LinkedHashMap<>();
    private final Map<String, Object> jsObjects = new LinkedHashMap<>();
    private final Map<String, Object> languages = new LinkedHashMap<>();
    private final List<String> launcherPages = new ArrayList<>();

    public static AppFactory instance() {
        return INSTANCE;
    }

    /** The start: reads the settings asset, then creates and starts the announced components. */
    public void init(Application application, IJsonMapCreator announce, String settingsAsset) {
        for (ComponentBase old : components.values()) {
            old.onDestroy();
        }
        appContext = application;
        configManager = new ConfigManager();
        for (Map<?, ?> map : new Map<?, ?>[]{components, events, eventHandlers, observers, menus, jsObjects, languages}) {
            map.clear();
        }
        launcherPages.clear();
        readSettings(settingsAsset);
        for (Object item : (List<?>) announce.createMap().get("native")) {
            Map<?, ?> entry = (Map<?, ?>) item;
            Map<?, ?> component = (Map<?, ?>) entry.get("component");
            String id = component.get("namespace") + "." + component.get("name");
            Object className = entry.get("android");
            if (className == null || "".equals(className)) {
                continue;
            }
            Class<?> cls;
            try {
                cls = Class.forName((String) className);
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "not on the class path: " + id + " (" + className + ")");
                continue;
            }
            if (!ComponentBase.class.isAssignableFrom(cls)) {
                continue;
            }
            try {
                ComponentBase instance = (ComponentBase) cls.newInstance();
                instance.attach(id, application, configManager.getComponentConfigBean(id));
                components.put(id, instance);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + className, e);
            }
        }
        for (ComponentBase component : components.values()) {
            component.onInit();
        }
        for (ComponentBase component : components.values()) {
            component.afterInitByAsyn();
        }
    }

    private void readSettings(String asset) {
        try (InputStream in = appContext.getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject settings = new JSONObject(out.toString("UTF-8"));
            JSONArray pages = settings.optJSONArray("pages");
            for (int i = 0; pages != null && i < pages.length(); i++) {
                launcherPages.add(pages.getString(i));
            }
            JSONObject langs = settings.optJSONObject("languages");
            for (Iterator<String> it = langs == null ? null : langs.keys(); it != null && it.hasNext(); ) {
                String key = it.next();
                languages.put(key, langs.get(key));
            }
            JSONObject comps = settings.optJSONObject("components");
            for (Iterator<String> it = comps == null ? null : comps.keys(); it != null && it.hasNext(); ) {
                String id = it.next();
                JSONObject comp = comps.getJSONObject(id);
                copy(comp.optJSONObject("component"), configManager.getComponentConfigBean(id));
                copy(comp.optJSONObject("service"), configManager.getServiceBean(id));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read settings " + asset, e);
        }
    }

    private static void copy(JSONObject from, ConfigBean to) throws JSONException {
        for (Iterator<String> it = from == null ? null : from.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            to.setProperty(key, from.getString(key));
        }
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public IConfigManager getConfigManager() {
        return configManager;
    }

    /** The signed-in user's id, 0 when nobody is signed in. */
    public long getUid() {
        return UCManager.getInstance().getCurrentUserId();
    }

    public ComponentBase getComponent(String id) {
        return components.get(id);
    }

    public List<String> getLauncherPages() {
        return launcherPages;
    }

    public IApfEvent getIApfEvent() {
        return this;
    }

    public IApfApplication getIApfApplication() {
        return this;
    }

    public IApfH5 getIApfH5() {
        return this;
    }

    public IApfPage getIApfPage() {
        return this;
    }

    /** Sign-out: each component's logOutEvent, then its "uc_on_logout" event. */
    public void logOut() {
        for (ComponentBase component : components.values()) {
            MapScriptable param = new MapScriptable();
            component.logOutEvent(param);
            component.dispatchEvent(new SmcContext(appContext), "uc_on_logout", param);
        }
    }

    // ---- pages

    @Override
    public void goPage(Context context, String url) {
        PageUri pageUri = new PageUri(url);
        if (pageUri.getComponentId() != null) {
            ComponentBase component = components.get(pageUri.getComponentId());
            if (component == null) {
                Log.w(TAG, "no component for " + url);
                return;
            }
            component.goPage(context, pageUri);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = getPage(context, pageUri).getIntent();
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (url.startsWith("example://")) { // example://<screen class>?<extras>: an example host's screen
            Uri uri = Uri.parse(url);
            Intent intent = new Intent().setClassName(context, uri.getHost());
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
            context.startActivity(intent);
        } else {
            Log.w(TAG, "cannot open " + url);
        }
    }

    public PageWrapper getPage(Context context, PageUri pageUri) {
        if (pageUri.getComponentId() != null) {
            ComponentBase component = components.get(pageUri.getComponentId());
            return component == null ? null : component.getPage(context, pageUri);
        }
        PageWrapper wrapper = new PageWrapper(WebViewActivity.class.getName());
        wrapper.getIntent().putExtra(WebViewActivity.EXTRA_URL, pageUri.getPageUrl());
        return wrapper;
    }

    // ---- events

    @Override
    public IEventHandler getEventHandler(String key) {
        return eventHandlers.get(key);
    }

    @Override
    public void addEventHandler(String key, IEventHandler handler) {
        eventHandlers.put(key, handler);
    }

    @Override
    public void registerEvent(Context context, String event, String componentId, String methodName, boolean sync) {
        List<String[]> bindings = events.get(event);
        if (bindings == null) {
            bindings = new ArrayList<>();
            events.put(event, bindings);
        }
        bindings.add(new String[]{componentId, methodName, String.valueOf(sync)});
    }

    @Override
    public void unRegisterEvent(Context context, String event, String componentId, String methodName, boolean sync) {
        List<String[]> bindings = events.get(event);
        for (Iterator<String[]> it = bindings == null ? null : bindings.iterator(); it != null && it.hasNext(); ) {
            String[] binding = it.next();
            if (binding[0].equals(componentId) && binding[1].equals(methodName)) {
                it.remove();
            }
        }
    }

    /** Hands the event to each IEventHandler, then calls the public method (Context, MapScriptable) of each component bound to it. */
    @Override
    public void triggerEvent(final Context context, String event, final MapScriptable param) {
        if (EVENT_REGISTER_JSBRIDGE.equals(event)) {
            jsObjects.put((String) param.get("key_js_name"), param.get("key_js_object"));
        } else if (EVENT_REGISTER_MENU.equals(event)) {
            menus.put((String) param.get("key_menu_id"), param);
        }
        for (IEventHandler handler : new ArrayList<>(eventHandlers.values())) {
            handler.receiveEvent(new SmcContext(context), event, param);
        }
        List<String[]> bindings = events.get(event);
        if (bindings == null) {
            return;
        }
        for (String[] binding : new ArrayList<>(bindings)) {
            final ComponentBase component = components.get(binding[0]);
            if (component == null) {
                Log.w(TAG, "event " + event + ": no component " + binding[0]);
                continue;
            }
            final String methodName = binding[1];
            if (Boolean.parseBoolean(binding[2])) {
                call(component, methodName, context, param);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        call(component, methodName, context, param);
                    }
                });
            }
        }
    }

    private static void call(ComponentBase component, String methodName, Context context, MapScriptable param) {
        try {
            component.getClass().getMethod(methodName, Context.class, MapScriptable.class).invoke(component, context, param);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(component.getId() + " has no event method " + methodName, e);
        }
    }

    /** The button or menu registered under this id, as its registration event gave it. */
    public MapScriptable getMenu(String id) {
        return menus.get(id);
    }

    public Map<String, Object> getJsObjects() {
        return jsObjects;
    }

    // ---- H5

    @Override
    public void regiesterWebviewObserver(String url, WebviewObserver observer) {
        List<WebviewObserver> list = observers.get(url);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(url, list);
        }
        list.add(observer);
    }

    /** Each observer registered for a URL that the page's URL starts with, once. */
    public List<IWebviewBackObserver> getWebviewObservers(String loadUrl) {
        Set<IWebviewBackObserver> result = new LinkedHashSet<>();
        for (Map.Entry<String, List<WebviewObserver>> entry : observers.entrySet()) {
            if (loadUrl.startsWith(entry.getKey())) {
                for (WebviewObserver observer : entry.getValue()) {
                    if (observer instanceof IWebviewBackObserver) {
                        result.add((IWebviewBackObserver) observer);
                    }
                }
            }
        }
        return new ArrayList<>(result);
    }

    // ---- languages

    @Override
    public Map<String, Object> getAppSupportedLanguagesMap() {
        return languages;
    }

    public boolean setAppLanguageType(Context context, String language) {
        if (!languages.containsKey(language)) {
            return false;
        }
        Locale locale = Locale.forLanguageTag(language);
        Locale.setDefault(locale);
        for (Context c : new Context[]{appContext, context}) {
            Resources res = c.getResources();
            Configuration configuration = new Configuration(res.getConfiguration());
            configuration.setLocale(locale);
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return true;
    }
}
