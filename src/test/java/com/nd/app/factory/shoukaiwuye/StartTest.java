/*
 * Checks that the Application Robolectric starts is the context AppFactory holds, and that the
 * launcher's list shows one row for each page AppFactory reports, comparing the adapter's count
 * with getLauncherPages().size().
 */
package com.nd.app.factory.shoukaiwuye;

import android.widget.ListView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void bootsThroughItsApplicationAndShowsTheLauncher() {
        assertSame(RuntimeEnvironment.getApplication(), AppFactory.instance().getApplicationContext());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ListView pages = (ListView) launcher.findViewById(android.R.id.list);
        assertEquals(AppFactory.instance().getLauncherPages().size(), pages.getAdapter().getCount());
    }
}
