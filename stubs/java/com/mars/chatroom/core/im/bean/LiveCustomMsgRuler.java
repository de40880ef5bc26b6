package com.mars.chatroom.core.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the chat room's rule telling control messages ({"live_cmd": ...}) from chat text. */
public final class LiveCustomMsgRuler {
    private LiveCustomMsgRuler() {
    }

    /** The control message a raw message holds, or null for chat text. */
    public static BaseLiveCustomMessage parse(String raw) {
        if (raw == null || !raw.trim().startsWith("{")) {
            return null;
        }
        try {
            String cmd = new JSONObject(raw).optString("live_cmd", "");
            return cmd.isEmpty() ? null : new BaseLiveCustomMessage(cmd);
        } catch (JSONException e) {
            return null;
        }
    }
}
