/*
 * Forwards Smack connection events to ChatConnection, which passes most of them to its listeners
 * on the Swing event thread.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import org.jivesoftware.smack.ConnectionListener;

class ConnectionEventListener implements ConnectionListener {
	final ChatConnection chatConnection;
	
	ConnectionEventListener(final ChatConnection chatConnection) {
		this.chatConnection = chatConnection;
	}
	
	@Override
	public void connectionClosed() {
        this.chatConnection.notifyConnectionClosed();
	}
	
	@Override
	public void connectionClosedOnError(Exception e) {
		Log.logException("The connection to the XMPP server was shutdown unexpectedly.",
				e);

		// Clearing loggedIn makes checkConnected reject new requests and lets ReconnectCheckTask
		// do its polling once Smack reconnects.
		this.chatConnection.loggedIn = false;
		this.chatConnection.notifyConnectionClosedOnError(e);
	}
	
	@Override
	public void reconnectingIn(int i) {
        this.chatConnection.notifyReconnecting(i);
	}
	
	@Override
	public void reconnectionFailed(Exception e) {
        this.chatConnection.notifyReconnectionFailed(e);
	}
	
	@Override
	public void reconnectionSuccessful() {
		// Smack's reconnection is not reported directly; a ReconnectCheckTask polls until the
		// connection is authenticated again and then reports it.
		this.chatConnection.connectionThread.schedule(
				this.chatConnection.createReconnectCheck(), ChatConnection.POLL_DELAY_MS);
	}
}
