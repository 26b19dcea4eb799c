/*
 * Does nothing; dispose runs it through runAndWait to block until the connection thread has
 * reached it.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;

class NoOpTask implements Task {
	final ChatConnection chatConnection;
	
	NoOpTask(final ChatConnection chatConnection) {
		this.chatConnection = chatConnection;
	}
	
	@Override
	public void run() throws XMPPException {
	}
}
