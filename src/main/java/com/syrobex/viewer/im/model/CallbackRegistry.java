/*
 * Keeps a list of chat callbacks and passes each connection, disconnection, destroy or status
 * event to every one of them. Each notify method loops over a copy of the list, so a callback may
 * add or remove callbacks while it is being notified without breaking the loop.
 */
package com.syrobex.viewer.im.model;

import com.google.common.collect.Lists;

import java.util.List;

public class CallbackRegistry {
    private final List<ChatCallback> listeners = Lists.newArrayList();

    /**
     * Duplicates are kept, so a callback added twice is notified twice and must be removed twice.
     */
    public void addCallback(ChatCallback listener) {
        listeners.add(listener);
    }

    public void removeCallback(ChatCallback listener) {
        listeners.remove(listener);
    }

    public void notifyConnected() {
        for (ChatCallback listener : Lists.newArrayList(listeners)) {
            listener.onConnected();
        }
    }

    public void notifyDisconnected() {
        for (ChatCallback listener : Lists.newArrayList(listeners)) {
            listener.onDisconnected();
        }
    }

    /**
     * The list is cleared only after every callback has received onDestroy. Callbacks added during
     * that loop are dropped without being notified.
     */
    public void destroy() {
        for (ChatCallback listener : Lists.newArrayList(listeners)) {
            listener.onDestroy();
        }
        listeners.clear();
    }

    public void notifyStatus(String status) {
        for (ChatCallback listener : Lists.newArrayList(listeners)) {
            listener.onStatus(status);
        }
    }
}
