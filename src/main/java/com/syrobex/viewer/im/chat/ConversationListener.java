package com.syrobex.viewer.im.chat;

import com.syrobex.viewer.im.model.Conversation;

public interface ConversationListener {
	/**
	 * When a conversation is activated, this fires off.
	 */
	public void onConversationActivated(String address);

	/**
	 * When a conversation is removed, this fires off a message.
	 */
	public void onConversationRemoved(String address);

	/**
	 * Forwarded from the listener that this window registers on every conversation view it opens.
	 */
	public void onChatEntryAdded(Conversation conversation);

	public void onChatEntryRemoved(Conversation conversation);
}
