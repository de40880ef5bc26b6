package com.nd.app.factory.shoukaiwuye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.ConfigBean;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.component.IEventHandler;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.ui.LauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: screens as the app opens them, and the events the app fires. */
public final class Screens {
    private Screens() {
    }

    public static Activity launcher() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /** The screen that an action of a screen started, created and resumed; null when none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The last start of an activity of this class since the earlier starts were read; null when none. */
    public static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent found = null;
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null;
             intent = shadowOf(from).getNextStartedActivity()) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                found = intent;
            }
        }
        return found;
    }

    /** Opens a page from the launcher as a tap on it does. */
    public static Activity open(String url) {
        Activity launcher = launcher();
        AppFactory.instance().goPage(launcher, url);
        return next(launcher);
    }

    /** Starts the server stand-in on a free port and points the services' host properties at it. */
    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start(0);
        String[][] hosts = {
                {"com.nd.sdp.component.im.inputpanelenhance-plugin", "im_chatInput_plugin_server_host", StubServer.CONFIG_GATEWAY},
                {"com.nd.biz.ifaq-app", "server_host_url", StubServer.FAQ},
                {"com.nd.sdp.library.cscom", "content_service_host", StubServer.CONTENT_SERVICE},
                {"com.nd.sdp.sensitivewordfilter.sensitivewordfilter", "censor_server_host", StubServer.CENSOR},
                {"com.nd.sdp.component.videolive", "live_server_host", StubServer.LIVE}};
        for (String[] host : hosts) {
            ((ConfigBean) AppFactory.instance().getConfigManager().getServiceBean(host[0])).setProperty(host[1], server.url(host[2]));
        }
        return server;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, waiting at most timeoutMs for background work; fails if it never does. */
    public static void waitFor(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        for (long waited = 0; waited < timeoutMs && !done.getAsBoolean(); waited += 10) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the latest toast shows this text. */
    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** The device's active network: of a type, connected or not. */
    public static void network(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    public static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** Records each event that the app triggers. */
    public static class EventProbe implements IEventHandler {
        public final List<String> names = new ArrayList<>();
        public final List<MapScriptable> params = new ArrayList<>();

        public static EventProbe register() {
            EventProbe probe = new EventProbe();
            AppFactory.instance().getIApfEvent().addEventHandler("test.probe", probe);
            return probe;
        }

        @Override
        public MapScriptable receiveEvent(SmcContext context, String methodName, MapScriptable param) {
            names.add(methodName);
            params.add(param);
            return null;
        }

        public MapScriptable last(String name) {
            int at = names.lastIndexOf(name);
            return at < 0 ? null : params.get(at);
        }
    }
}
