/*
 * Empty implementation of every ChatListener callback, so that a subclass overrides only the
 * events it needs and ignores the rest.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

public class ChatListenerAdapter implements ChatListener {

    @Override
    public void onMessage(final Message message) {
    }

    @Override
    public void onMessageError(final Message message) {
    }

    @Override
    public void onChatState(final ChatState chatState) {
    }

    @Override
    public void onError(final int errorNumber, final String errorMessage) {
    }
}
