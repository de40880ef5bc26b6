/*
 * Puts a full-screen button on the player that switches between full-screen and normal mode on
 * each click. The plugin also shows itself again when it receives the onShowFromError callback,
 * which is the OnShowFromErrorListener it implements.
 */
package com.nd.sdp.ele.android.video.plugins;

import android.view.View;
import android.widget.ImageButton;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.sdp.ele.android.video.VideoPlugin;
import com.nd.sdp.ele.android.video.core.listener.OnShowFromErrorListener;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 全屏相关插件
 *
 */
public class FullScreenPlugin extends VideoPlugin implements View.OnClickListener, OnShowFromErrorListener {
    private ImageButton mBtnFullScreen;

    public FullScreenPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreated() {
        super.onCreated();
        mBtnFullScreen = (ImageButton) findViewById(R.id.btn_full_screen);
        mBtnFullScreen.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The toggle reads the player's current mode and asks for the opposite, so repeated clicks
        // alternate between the two modes.
        setFullScreen(!isFullScreen());
    }

    @Override
    public void onShowFromError() {
        show();

    }
}
