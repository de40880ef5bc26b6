/*
 * Keeps chat rooms in memory as two maps, one for each room's messages and one for its listeners;
 * send stores the message under the lock, then calls the room's listeners outside it, while join
 * and messages return copies of the stored list.
 */
package com.mars.chatroom.core.im;

import com.nd.android.coresdk.message.impl.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/** Stand-in for the IM chat-room server, in memory: rooms by id, their messages, and who listens. */
public final class ChatRoomService {
    private static final ChatRoomService INSTANCE = new ChatRoomService();

    private final Map<String, List<ISDPMessage>> messages = new HashMap<>();
    private final Map<String, List<Listener>> listeners = new HashMap<>();
    private long nextId = 1;

    public interface Listener {
        void onMessage(ISDPMessage message);
    }

    public static ChatRoomService getInstance() {
        return INSTANCE;
    }

    /** Joins a room; the messages it holds so far. */
    public synchronized List<ISDPMessage> join(String roomId, Listener listener) {
        if (!listeners.containsKey(roomId)) {
            listeners.put(roomId, new CopyOnWriteArrayList<Listener>());
        }
        listeners.get(roomId).add(listener);
        return new ArrayList<>(messagesOf(roomId));
    }

    /** The messages a room holds so far. */
    public synchronized List<ISDPMessage> messages(String roomId) {
        return new ArrayList<>(messagesOf(roomId));
    }

    public synchronized void leave(String roomId, Listener listener) {
        if (listeners.containsKey(roomId)) {
            listeners.get(roomId).remove(listener);
        }
    }

    /** Posts a message to a room: everyone in it hears it. */
    public ISDPMessage send(String roomId, String sender, String text) {
        IMMessage message;
        List<Listener> audience;
        synchronized (this) {
            message = new IMMessage(roomId, sender, text, nextId++, String.valueOf(System.currentTimeMillis()));
            messagesOf(roomId).add(message);
            audience = listeners.containsKey(roomId) ? listeners.get(roomId) : new ArrayList<Listener>();
        }
        for (Listener listener : audience) {
            listener.onMessage(message);
        }
        return message;
    }

    private List<ISDPMessage> messagesOf(String roomId) {
        if (!messages.containsKey(roomId)) {
            messages.put(roomId, new ArrayList<ISDPMessage>());
        }
        return messages.get(roomId);
    }
}
