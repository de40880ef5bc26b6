package com.nd.sdp.live.impl.play.fragment;

import com.mars.chatroom.impl.im.fragment.SmartLiveChatFragment;

/**
 * The chat of a live's play screen.
 */
public class LivePlayChatFragment extends SmartLiveChatFragment {
    public LivePlayChatFragment() {
    }
}
