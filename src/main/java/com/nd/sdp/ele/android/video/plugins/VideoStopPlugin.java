/*
 * Adds a stop button to the player that sends a stop call straight to the player's video engine
 * when clicked.
 */
package com.nd.sdp.ele.android.video.plugins;

import android.view.View;
import android.widget.ImageButton;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.sdp.ele.android.video.VideoPlugin;
import com.nd.sdp.imapp.fix.Hack;

public class VideoStopPlugin extends VideoPlugin implements View.OnClickListener {
    private ImageButton mBtnStop;

    public VideoStopPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // The layout this plugin is attached to must contain btn_stop, or wiring the listener here
        // fails.
        mBtnStop = (ImageButton) findViewById(R.id.btn_stop);
        mBtnStop.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Calls the engine's onStop directly and leaves the player and its video list as they are.
        getVideoPlayer().getVideoEngine().onStop();
    }
}
