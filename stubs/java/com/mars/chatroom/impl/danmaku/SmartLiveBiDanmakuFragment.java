package com.mars.chatroom.impl.danmaku;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/** Stand-in for the chat room's danmaku overlay: the latest messages over the video, one's own in yellow. */
public class SmartLiveBiDanmakuFragment extends Fragment {
    public static final int SHOWN = 5;

    private final List<ISDPMessage> danmaku = new ArrayList<>();
    private final List<Boolean> self = new ArrayList<>();
    private LinearLayout lines;

    public static SmartLiveBiDanmakuFragment newInstance(String roomId, String title) {
        return new SmartLiveBiDanmakuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lines = new LinearLayout(inflater.getContext());
        lines.setOrientation(LinearLayout.VERTICAL);
        show();
        return lines;
    }

    @Override
    public void onDestroyView() {
        lines = null;
        super.onDestroyView();
    }

    /** The messages shown now, oldest first. */
    public List<ISDPMessage> getDanmaku() {
        return danmaku;
    }

    public void addDanmaku(ISDPMessage message, boolean isSelf) {
        danmaku.add(message);
        self.add(isSelf);
        if (danmaku.size() > SHOWN) {
            danmaku.remove(0);
            self.remove(0);
        }
        show();
    }

    private void show() {
        if (lines == null) {
            return;
        }
        lines.removeAllViews();
        for (int i = 0; i < danmaku.size(); i++) {
            TextView line = new TextView(lines.getContext());
            line.setText(danmaku.get(i).getRawMessage());
            line.setTextColor(self.get(i) ? Color.YELLOW : Color.WHITE);
            line.setShadowLayer(2, 1, 1, Color.BLACK);
            lines.addView(line);
        }
    }
}
