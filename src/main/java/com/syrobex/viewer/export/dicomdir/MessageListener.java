/*
 * Callback for text messages, with a shared listener constant that ignores every message.
 */
package com.syrobex.viewer.export.dicomdir;

public interface MessageListener {

    void onMessage(String message);

    MessageListener NO_OP = new NoOpMessageListener();
}
