package com.nd.app.factory.shoukaiwuye;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric through its Application, shows the launcher or the page named by
 * -Dlaunch.page (a cmp:// or http(s):// URL), prints the screen's view tree and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        StubServer.start(8765); // the port that app_settings.json names
        Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        String page = System.getProperty("launch.page", "");
        if (!page.isEmpty()) {
            AppFactory.instance().goPage(screen, page);
            Intent next = shadowOf(screen).getNextStartedActivity();
            for (int i = 0; i < 20 && next == null; i++) { // a page may open its screen once checks answer
                Thread.sleep(100);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println(page + " opened no screen");
            } else {
                @SuppressWarnings("unchecked")
                Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
                screen = Robolectric.buildActivity(cls, next).setup().get();
            }
        }
        for (int i = 0; i < 20; i++) { // lets background work that the screen started reach it
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        dump(root, "");
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }

    private static void dump(View v, String indent) {
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) {
            line.append(" '").append(((TextView) v).getText()).append("'");
        }
        if (!v.isEnabled()) {
            line.append(" disabled");
        }
        if (v instanceof Checkable && ((Checkable) v).isChecked()) {
            line.append(" checked");
        }
        if (v.getVisibility() != View.VISIBLE) {
            line.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("launch.page", args[0]);
        }
        Result result = new JUnitCore().run(Request.method(Launch.class, "launch"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
