/*
 * Polls after Smack reports a reconnection. While the instance is neither disposed nor logged in,
 * it marks it logged in and notifies listeners once the socket is connected and authenticated, or
 * else schedules a new check with POLL_DELAY_MS.
 */
package com.syrobex.viewer.im.xmpp;

class ReconnectCheckTask implements Runnable {
	final ChatConnection chatConnection;

	ReconnectCheckTask(final ChatConnection chatConnection) {
		this.chatConnection = chatConnection;
	}

	@Override
	public void run() {
		if (this.chatConnection.isDisposed()) {
			return;
		}

		if (this.chatConnection.loggedIn) {
			return;
		}

		if (this.chatConnection.isSocketConnected()
				&& this.chatConnection.isAuthenticated()) {
			this.chatConnection.loggedIn = true;
			// connected and authenticated again: tell the listeners
			this.chatConnection.notifyReconnected();
		} else {
			this.chatConnection.connectionThread.schedule(this.chatConnection
					.createReconnectCheck(), ChatConnection.POLL_DELAY_MS);
		}
	}

}
