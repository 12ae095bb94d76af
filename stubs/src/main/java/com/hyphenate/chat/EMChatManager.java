// Stand-in for the Easemob chat SDK (com.hyphenate.chat.EMChatManager): the text messages of every
// account in this process, kept in memory. Each message (from, to, text, time) raises the
// receiver's unread count for its sender until the receiver marks that conversation read. The
// methods act for EMClient's current account; listeners hear of every new message on the main looper.
package com.hyphenate.chat;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final Handler handler;
    private final List<EMMessage> messages = new ArrayList<>();
    // receiver -> (sender -> unread messages)
    private final Map<String, Map<String, Integer>> unread = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client, Handler handler) {
        this.client = client;
        this.handler = handler;
    }

    private String me() {
        String user = client.getCurrentUser();
        if (user == null) throw new IllegalStateException("not logged in");
        return user;
    }

    /** Sends text from the current account to `to`. */
    public EMMessage sendMessage(String to, String text) {
        final EMMessage message;
        synchronized (this) {
            message = new EMMessage(me(), to, text, System.currentTimeMillis());
            messages.add(message);
            Map<String, Integer> counts = unread.get(to);
            if (counts == null) {
                counts = new HashMap<>();
                unread.put(to, counts);
            }
            Integer n = counts.get(message.getFrom());
            counts.put(message.getFrom(), n == null ? 1 : n + 1);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener l : listeners) {
                    l.onMessageReceived(message);
                }
            }
        });
        return message;
    }

    /** The messages between the current account and peer, oldest first. */
    public synchronized List<EMMessage> getMessages(String peer) {
        String user = me();
        List<EMMessage> list = new ArrayList<>();
        for (EMMessage m : messages) {
            if ((m.getFrom().equals(user) && m.getTo().equals(peer))
                    || (m.getFrom().equals(peer) && m.getTo().equals(user))) {
                list.add(m);
            }
        }
        return list;
    }

    /** The accounts the current one has exchanged messages with, the latest conversation first. */
    public synchronized List<String> getConversationPeers() {
        String user = me();
        Set<String> peers = new LinkedHashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage m = messages.get(i);
            if (m.getFrom().equals(user)) {
                peers.add(m.getTo());
            } else if (m.getTo().equals(user)) {
                peers.add(m.getFrom());
            }
        }
        return new ArrayList<>(peers);
    }

    /** The current account's unread messages from peer. */
    public synchronized int getUnreadCount(String peer) {
        Map<String, Integer> counts = unread.get(me());
        Integer n = counts == null ? null : counts.get(peer);
        return n == null ? 0 : n;
    }

    /** All the current account's unread messages; 0 when nobody is logged in. */
    public synchronized int getUnreadMessageCount() {
        Map<String, Integer> counts = unread.get(client.getCurrentUser());
        int total = 0;
        if (counts != null) {
            for (int n : counts.values()) total += n;
        }
        return total;
    }

    public synchronized void markAsRead(String peer) {
        Map<String, Integer> counts = unread.get(me());
        if (counts != null) counts.remove(peer);
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}
