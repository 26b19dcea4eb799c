/*
 * Sets the chat state for one chat on the connection thread through the connection's
 * ChatStateManager, which FeatureRegistrar created when the connection was built.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.ChatState;

class SetChatStateTask implements Task {
	final ChatState state;
	final Chat chat;
	final ChatConnection chatConnection;
	
	SetChatStateTask(final ChatConnection chatConnection, final ChatState state, final Chat chat) {
		this.chatConnection = chatConnection;
		this.state = state;
		this.chat = chat;
	}
	
	@Override
	public void run() throws XMPPException {
		this.chatConnection.getChatStateManager()
		.setCurrentState(state, chat);
	}
	
}
