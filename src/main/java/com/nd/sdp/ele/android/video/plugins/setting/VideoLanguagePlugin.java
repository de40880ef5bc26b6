/*
 * Builds the audio-language choice in a settings panel: onCreated collects each distinct audio
 * track index that has a non-empty language from the player's video list, and onBindView turns
 * them into radio buttons whose view id is the track index. Checking a button makes
 * onCheckedChanged update the shared current audio index in VideoCategoryHelper, send a category
 * change from the old quality/audio key to the new one through NotificationService, and record a
 * behavior event. onVideoPlayStart moves the check to the playing video's track with the listener
 * detached, so no change is sent. mRadioGroup is assigned in onBindView, so onVideoPlayStart
 * expects onCreated to have run first.
 */
package com.nd.sdp.ele.android.video.plugins.setting;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.sdp.ele.android.video.VideoPlugin;
import com.nd.sdp.ele.android.video.common.util.BehaviorCollectionUtil;
import com.nd.sdp.ele.android.video.core.NotificationService;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.tools.VideoCategoryHelper;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public class VideoLanguagePlugin extends VideoPlugin implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroup;

    public VideoLanguagePlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreated() {
        super.onCreated();
        List<Video> videoList = getVideoPlayer().getVideoList();
        // 音轨列表
        List<Integer> audioList = new ArrayList<>();
        // 对应显示文字，例如中文或英文
        List<String> titleList = new ArrayList<>();
        if (null != videoList) {
            for (Video video : videoList) {
                int audioIndex = video.getAudioIndex();
                // A track index of -1 is skipped, and so are repeats, keeping the first language
                // seen; for videos (0,"中文"), (0,"中文"), (1,"English") the lists become [0,1] and
                // ["中文","English"], parallel by position, which onBindView relies on.
                if (-1 != audioIndex && !TextUtils.isEmpty(video.getLanguage()) && !audioList.contains(audioIndex)) {
                    audioList.add(audioIndex);
                    titleList.add(video.getLanguage());
                }
            }
        }
        onBindView(audioList, titleList);
    }

    private void onBindView(List<Integer> audioList, List<String> titleList) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_child_item_container);
        // With no usable track a single disabled button shows the no-option text; no listener is
        // attached in this branch, so nothing can be chosen.
        if (audioList.isEmpty()) {
            // 没有可选语言增加无选项标识
            View childItemView = layoutInflater.inflate(R.layout.plt_vd_setting_common_item, null);
            RadioButton radioButton = (RadioButton) childItemView.findViewById(R.id.rb_child_item);
            radioButton.setText(getContext().getString(R.string.plt_vd_no_option));
            radioButton.setEnabled(false);
            // Width comes from the item-width dimension; the height matches the group.
            mRadioGroup.addView(
                    radioButton,
                    layoutInflater
                            .getContext()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.plt_vd_setting_item_width),
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        } else {
            for (int i = 0; i < audioList.size(); i++) {
                View childItemView = layoutInflater.inflate(R.layout.plt_vd_setting_common_item, null);
                RadioButton radioButton = (RadioButton) childItemView.findViewById(R.id.rb_child_item);
                radioButton.setText(titleList.get(i));
                // 以音轨编号作为RadioButton的ID
                radioButton.setId(audioList.get(i));
                // onCheckedChanged reads both tags back, so the new track and the logged language
                // come from the button itself rather than from the lists.
                radioButton.setTag(R.id.tag_audio_index, audioList.get(i));
                radioButton.setTag(R.id.tag_language, titleList.get(i));
                mRadioGroup.addView(
                        radioButton,
                        layoutInflater.getContext()
                                .getResources()
                                .getDimensionPixelSize(R.dimen.plt_vd_setting_item_width),
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                // 设置当前选中的视频
                Video playVideo = getVideo();
                // The initial check is made before the listener is attached further down, so it
                // only stores the current audio index and raises no category change.
                if (null != playVideo && playVideo.getAudioIndex() == audioList.get(i)) {
                    radioButton.setChecked(true);
                    VideoCategoryHelper.setCurAudioIndex(playVideo.getAudioIndex());
                }
            }
            // Attached after the loop so that setChecked calls made while building the buttons do
            // not reach onCheckedChanged.
            mRadioGroup.setOnCheckedChangeListener(this);
        }
        tvContent.setText(layoutInflater.getContext().getResources().getString(R.string.plt_vd_settings_audio));
    }

    /**
     * With several videos the check chooses the one to play after onCreated: its track is checked
     * once it plays, without a category change.
     */
    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();
        Video playVideo = getVideo();
        // The lookup ensures a button with the playing track's id exists, so an index of -1 or an
        // unlisted track leaves the group unchanged.
        if (null != playVideo && null != mRadioGroup.findViewById(playVideo.getAudioIndex())) {
            mRadioGroup.setOnCheckedChangeListener(null);
            mRadioGroup.check(playVideo.getAudioIndex());
            mRadioGroup.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Scans the children for the one whose id equals checkId; nothing happens when no video is
        // playing.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View itemView = radioGroup.getChildAt(i);
            if (itemView.getId() == checkId && null != getVideo()) {
                // The old audio index must be read before setCurAudioIndex below; with quality q
                // and a switch from track 0 to 1, beforeCate is getMapKey(q, 0) and afterCate is
                // getMapKey(q, 1).
                int audioIndex = VideoCategoryHelper.getCurAudioIndex();
                int qualityId = VideoCategoryHelper.getCurQualityId();
                String beforeCate = VideoCategoryHelper.getMapKey(qualityId, audioIndex);
                int afterAudio = (Integer) itemView.getTag(R.id.tag_audio_index);
                VideoCategoryHelper.setCurAudioIndex(afterAudio);
                String afterCate = VideoCategoryHelper.getMapKey(qualityId, afterAudio);
                NotificationService.get(getAppId()).onVideoCateChanged(beforeCate, afterCate);
                String language = (String) itemView.getTag(R.id.tag_language);
                BehaviorCollectionUtil.INSTANCE.onVideoLanguage("e101_video_lang",
                        language);
            }
        }
    }
}
