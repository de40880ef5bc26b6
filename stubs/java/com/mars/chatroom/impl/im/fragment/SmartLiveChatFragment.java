package com.mars.chatroom.impl.im.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mars.chatroom.core.im.ChatRoomService;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.R;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * Stand-in for the chat room's chat screen: the room's messages and an input, shown by mode
 * (EMPTY: nothing, READ: messages, INPUT: input, FULL: both). The host hears each message sent and
 * received.
 */
public class SmartLiveChatFragment extends Fragment implements ChatRoomService.Listener {
    public enum MODE {
        EMPTY_MODE, READ_MODE, INPUT_MODE, FULL_MODE
    }

    public interface ChatUIInterface {
        void onChatError();

        void onLoginSuccess();
    }

    public interface SmartLiveMainCallback {
        void onMessageSend(ISDPMessage message);

        void onMessageReceived(ISDPMessage message);

        void forceExit();
    }

    private final List<ISDPMessage> messages = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private MODE mode = MODE.FULL_MODE;
    private int historyVisibility = View.VISIBLE;
    private boolean extra;
    private String roomId;
    private ArrayAdapter<ISDPMessage> adapter;
    private View root;
    private ChatUIInterface ui;
    private SmartLiveMainCallback host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ui = context instanceof ChatUIInterface ? (ChatUIInterface) context : null;
        host = context instanceof SmartLiveMainCallback ? (SmartLiveMainCallback) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.chatroom_fragment, container, false);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, messages);
        ((ListView) root.findViewById(R.id.chatroom_messages)).setAdapter(adapter);
        root.findViewById(R.id.chatroom_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText input = (EditText) root.findViewById(R.id.chatroom_input);
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && roomId != null) {
                    input.setText("");
                    ChatRoomService.getInstance().send(roomId, String.valueOf(UCManager.getInstance().getCurrentUserId()), text);
                }
            }
        });
        apply();
        return root;
    }

    @Override
    public void onDestroyView() {
        root = null;
        super.onDestroyView();
    }

    private void apply() {
        if (root == null) {
            return;
        }
        root.findViewById(R.id.chatroom_messages).setVisibility(mode == MODE.READ_MODE || mode == MODE.FULL_MODE ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.chatroom_input_bar).setVisibility(mode == MODE.INPUT_MODE || mode == MODE.FULL_MODE ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.chatroom_extra).setVisibility(extra ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public MODE getShowMode() {
        return mode;
    }

    public void setShowMode(MODE mode) {
        this.mode = mode;
        apply();
    }

    /** Whether the room's earlier messages show when it is joined. */
    public void setChatHistroyVisibility(int visibility) {
        historyVisibility = visibility;
    }

    public void setChatRoomId(String id) {
        if (TextUtils.isEmpty(id)) {
            if (ui != null) {
                ui.onChatError();
            }
            return;
        }
        onFinish();
        roomId = id;
        List<ISDPMessage> earlier = ChatRoomService.getInstance().join(id, this);
        messages.clear();
        if (historyVisibility == View.VISIBLE) {
            messages.addAll(earlier);
        }
        apply();
        if (ui != null) {
            ui.onLoginSuccess();
        }
    }

    /** Shows the reward extra of the input. */
    public void enableExtra(boolean enable) {
        extra = enable;
        apply();
    }

    @Override
    public void onMessage(final ISDPMessage message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                messages.add(message);
                apply();
                if (host != null) {
                    if (message.getSender().equals(String.valueOf(UCManager.getInstance().getCurrentUserId()))) {
                        host.onMessageSend(message);
                    } else {
                        host.onMessageReceived(message);
                    }
                }
            }
        });
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    /** Whether the chat took the back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** Leaves the room. */
    public void onFinish() {
        if (roomId != null) {
            ChatRoomService.getInstance().leave(roomId, this);
        }
    }
}
