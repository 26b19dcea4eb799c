/*
 * Queued by ChatConnection.addContact, this task runs on the connection thread and asks the
 * RosterManager to add the given address as a roster entry.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;

class AddContactTask implements Task {
	final String address;
	final ChatConnection chatConnection;
	
	AddContactTask(final ChatConnection chatConnection, final String address) {
		this.chatConnection = chatConnection;
		this.address = address;
	}
	
	@Override
	public void run() throws XMPPException {
		this.chatConnection.roster.addRosterEntry(address);
	}
	
}
