package com.nd.sdp.uc.ui.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.nd.app.factory.shoukaiwuye.R;

/**
 * Base of the UC screens: a layout's toolbar becomes the screen's action bar, so the title shows.
 */
public class UcBaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }
}
