/*
 * Opens a chat with the given address on the connection thread; the new chat reaches listeners
 * through the chat manager listener that login registered, not through a return value.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import com.syrobex.viewer.im.model.Jid;

import org.jivesoftware.smack.XMPPException;

class CreateChatTask implements Task {
	final Jid jid;
	final ChatConnection chatConnection;
	
	CreateChatTask(final ChatConnection chatConnection, final Jid jid) {
		this.chatConnection = chatConnection;
		this.jid = jid;
	}
	
	@Override
	public void run() throws XMPPException {
	      Log.trace("Initiating chat with " + jid.getAddress());
		  chatConnection.getConnection().getChatManager().createChat(
				  jid.getAddress(), 
				  null); // no message listener is attached to the new chat
										
	}

}
