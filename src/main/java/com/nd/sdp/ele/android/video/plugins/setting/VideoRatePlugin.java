/*
 * Builds the playback-speed choice in a settings panel. onCreated picks the speed set: Rate100X
 * only, when the engine is ORIGINAL and VideoCommonUtil reports no speed support, otherwise
 * whatever getRates returns. It then inflates one radio button per rate, with the array index as
 * the button id. onCheckedChanged maps the checked id back into mRates, applies the speed through
 * setRate and records a behavior event. Subclasses can replace the speed set and button layout by
 * overriding getRates and getRadioBtnLayout.
 */
package com.nd.sdp.ele.android.video.plugins.setting;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.sdp.ele.android.video.VideoPlugin;
import com.nd.sdp.ele.android.video.common.util.BehaviorCollectionUtil;
import com.nd.sdp.ele.android.video.common.util.VideoCommonUtil;
import com.nd.sdp.ele.android.video.core.model.rate.IRate;
import com.nd.sdp.ele.android.video.core.model.rate.Rate100X;
import com.nd.sdp.ele.android.video.core.model.rate.Rate125X;
import com.nd.sdp.ele.android.video.core.model.rate.Rate150X;
import com.nd.sdp.ele.android.video.engine.model.EngineType;
import com.nd.sdp.imapp.fix.Hack;

public class VideoRatePlugin extends VideoPlugin implements RadioGroup.OnCheckedChangeListener {

    /**
     * Shared static arrays; mRates refers to one of these or to whatever getRates returns, and
     * onCheckedChanged indexes it by button id.
     */
    private static final IRate[] ONE_RATE = new IRate[]{new Rate100X()};
    private static final IRate[] DEFAULT_RATE = new IRate[]{new Rate100X(), new Rate125X(), new Rate150X()};
    protected IRate[] mRates;

    public VideoRatePlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreated() {
        super.onCreated();
        if (EngineType.ORIGINAL == getVideoPlayer().getVideoEngine().getEngineType()
                && !VideoCommonUtil.isMpSupportSpeed()) {
            mRates = ONE_RATE;
        } else {
            mRates = getRates();
        }
        // Guards against an override of getRates returning null or an empty array, so at least one
        // button is always built.
        if (mRates == null || mRates.length == 0) {
            mRates = ONE_RATE;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_child_item_container);
        for (int i = 0; i < mRates.length; i++) {
            IRate item = mRates[i];
            // With attachToRoot true, inflate returns radioGroup itself, so the lookup below
            // returns the first child still carrying rb_child_item. This only works because each
            // earlier button has already been renumbered by setId.
            View childItemView = layoutInflater.inflate(
                    getRadioBtnLayout(),
                    radioGroup, true);
            RadioButton radioButton = (RadioButton) childItemView.findViewById(R.id.rb_child_item);
            radioButton.setText(item.getStrId());
            // The id equals the array position, which lets onCheckedChanged use checkId directly
            // as an index into mRates.
            radioButton.setId(i);
            // The exact float comparison checks a button only when its speed equals the player's
            // rate after fixSpeed; with no match, no button starts checked.
            if (fixSpeed(getRate()) == item.getSpeed()) {
                radioButton.setChecked(true);
            }
        }
        // Set after the loop so that the initial setChecked does not call setRate.
        radioGroup.setOnCheckedChangeListener(this);
        tvContent.setText(R.string.plt_vd_settings_rate);
    }

    protected float fixSpeed(float rate) {
        // A rate of 1.01f is treated as 1.0f for matching; every other value passes through
        // unchanged.
        return 1.01f == rate ? 1.0f : rate;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        float rate = 1.0f;
        // An id outside mRates, such as -1, falls back to normal speed 1.0f.
        if (mRates == null || checkId < 0 || checkId >= mRates.length) {
            rate = 1.0f;
        } else {
            rate = mRates[checkId].getSpeed();
        }
        setRate(rate);

        BehaviorCollectionUtil.INSTANCE.onVideoRate("e101_video_play_speed", rate);
    }

    protected IRate[] getRates() {
        return DEFAULT_RATE;
    }

    protected int getRadioBtnLayout() { return R.layout.plt_vd_setting_common_item;}

}
