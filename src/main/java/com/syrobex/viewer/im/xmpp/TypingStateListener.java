/*
 * Two callbacks, one for each typing state a TypingSource reports.
 */
package com.syrobex.viewer.im.xmpp;

/**
 * Told when the user starts composing a message and when the user pauses.
 */
public interface TypingStateListener {

    void onComposing();

    void onPaused();
}
