/*
 * Queued by ChatConnection.removeContact, this task runs on the connection thread and asks the
 * RosterManager to remove the roster entry for the given address.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;

class RemoveContactTask implements Task {
	final String address;
	final ChatConnection chatConnection;
	
	RemoveContactTask(final ChatConnection chatConnection, final String address) {
		this.chatConnection = chatConnection;
		this.address = address;
	}
	
	@Override
	public void run() throws XMPPException {
		this.chatConnection.roster.removeRosterEntry(address);
	}
}
