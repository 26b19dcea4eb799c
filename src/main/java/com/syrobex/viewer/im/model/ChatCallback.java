package com.syrobex.viewer.im.model;

/**
 * CallbackRegistry calls each method on every registered callback in registration order.
 */
public interface ChatCallback {
    /**
     * Notifies listeners that chat successfully made a connection.
     */
    void onConnected();

    /**
     * Notifies listeners that chat has disconnected permanently.
     */
    void onDisconnected();

    /**
     * Notifies listeners that there are no listeners and the chat can be
     * terminated.
     */
    void onDestroy();

    /**
     * Notifies listeners of the status of the chat.
     */
    void onStatus(String status);

}
