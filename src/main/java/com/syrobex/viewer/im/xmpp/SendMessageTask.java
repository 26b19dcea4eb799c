/*
 * Sends a message through the given Smack chat on the connection thread;
 * ChatConnection.sendMessage queues it only while logged in, and any failure is logged by its
 * wrapper rather than returned.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

class SendMessageTask implements Task {
	final Chat chat;
	final Message message;
	final ChatConnection chatConnection;

	SendMessageTask(final ChatConnection chatConnection, final Chat chat,
			final Message message) {
		this.chatConnection = chatConnection;
		this.chat = chat;
		this.message = message;
	}

	@Override
	public void run() throws XMPPException {
		this.chat.sendMessage(this.message);
	}
}
