package com.nd.sdp.live.impl.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Base of the live screens: data first (a false answer closes the screen), then the layout, then
 * its views.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!initDataUponLoadXML(savedInstanceState)) {
            finish();
            return;
        }
        setContentView(getLayoutResID());
        initComponent(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasInnerFragment()) {
            Log.i("PageStatistics", "show " + getThisActivityName());
        }
    }

    public boolean initDataUponLoadXML(Bundle savedInstanceState) {
        return true;
    }

    public abstract int getLayoutResID();

    public abstract void initComponent(Bundle savedInstanceState);

    /**
     * The screen's name in page statistics.
     */
    public String getThisActivityName() {
        return getClass().getSimpleName();
    }

    /**
     * Whether the screen's fragments count its pages themselves.
     */
    public boolean hasInnerFragment() {
        return false;
    }
}
