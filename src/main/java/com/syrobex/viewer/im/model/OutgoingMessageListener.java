/*
 * Chat listener that reacts only to message errors, passing each failed message to the given
 * ConversationImpl through dispatchMessageError.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatListenerAdapter;
import org.jivesoftware.smack.packet.Message;

class OutgoingMessageListener extends ChatListenerAdapter {
    private final ConversationImpl session;

    public OutgoingMessageListener(ConversationImpl session) {
        this.session = session;
    }

    @Override
    public void onMessageError(Message message) {
        session.dispatchMessageError(message);
    }
}
