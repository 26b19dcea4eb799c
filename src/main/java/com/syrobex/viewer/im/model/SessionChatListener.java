/*
 * Forwards a chat session's incoming messages, chat state changes and coded errors to its
 * ConversationImpl. UserChatChannels attaches a new one to each session it adds, and all of them
 * feed that store's single conversation.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatListenerAdapter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

class SessionChatListener extends ChatListenerAdapter {
    private final ConversationImpl session;

    public SessionChatListener(ConversationImpl session) {
        this.session = session;
    }

    @Override
    public void onMessage(Message message) {
        session.dispatchMessage(message);
    }

    @Override
    public void onChatState(ChatState chatState) {
        session.dispatchChatState(chatState);
    }

    @Override
    public void onError(int code, String error) {
        session.dispatchError(code, error);
    }
}
