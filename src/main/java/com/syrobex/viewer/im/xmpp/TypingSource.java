/*
 * Holds typing-state listeners and turns a boolean typing flag into composing or paused
 * notifications for them.
 */
package com.syrobex.viewer.im.xmpp;

/**
 * Reports whether the user is composing or has paused, to the listeners added here.
 */
public interface TypingSource {

    /** true reports paused, false reports composing. */
    void setTyping(boolean typing);

    void addListener(TypingStateListener listener);

    void removeListener(TypingStateListener listener);
}
