/*
 * Callbacks for a chat session: incoming messages, message errors, chat-state changes and numbered
 * errors.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

public interface ChatListener {
    void onMessage(Message message);

    void onMessageError(Message message);

    void onChatState(ChatState chatState);

    void onError(int errorNumber, String errorMessage);
}
