package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatListener;

import org.jivesoftware.smackx.ChatState;

/**
 * A view of all the channels for a single user (remote IM user).
 * 
 */
public interface Conversation {
	/**
	 * Add a generic chat listener.
	 * 
	 * @param l
	 */
	void addListener(ChatListener l);

	/**
	 * Remove a previously added chat listener.
	 * 
	 * @see #addListener(ChatListener)
	 * 
	 * @param l
	 */
	void removeListener(ChatListener l);

	/**
	 * Send text to the remote end.
	 * 
	 * @param text
	 */
	void sendText(String text);

	/**
	 * In ConversationImpl this is queued with text and messages and goes out in call order.
	 */
	void sendChatState(ChatState state);

	void sendMessage(MessageSource messageSource);
}
