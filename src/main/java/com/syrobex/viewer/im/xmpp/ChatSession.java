/*
 * One conversation with a roster user: it registers listeners, sends messages, chat states or
 * plain text, exposes its thread id and can be closed.
 */
package com.syrobex.viewer.im.xmpp;

import com.syrobex.viewer.im.model.RosterUser;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

public interface ChatSession {

    void addListener(ChatListener chatListener);

    void removeListener(ChatListener chatListener);

    RosterUser getModel();

    void sendMessage(Message message);

    void sendChatState(ChatState composing);

    void sendText(String text);

    void close();

    String getThreadId();
}
