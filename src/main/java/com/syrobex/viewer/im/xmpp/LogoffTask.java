/*
 * Disconnects from the server on the connection thread and detaches the chat and connection
 * listeners that login attached.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import org.jivesoftware.smack.XMPPException;

class LogoffTask implements Task {
	final boolean force;
	final ChatConnection chatConnection;
	
	LogoffTask(final ChatConnection chatConnection, final boolean force) {
		this.chatConnection = chatConnection;
		this.force = force;
	}
	
	@Override
	public void run() throws XMPPException {
		try
        {
            // A forced log-off still goes ahead when loggedIn is false, as after a failed login
            // where the socket may be open.
            if (!force && !this.chatConnection.isLoggedIn())
            {
                return;
            }
           
			if (this.chatConnection.getConnection().isConnected()) {
			    this.chatConnection.getConnection().getChatManager().removeChatListener(this.chatConnection.chatManagerListener);
			}
			this.chatConnection.getConnection().disconnect();

            this.chatConnection.getConnection().removeConnectionListener(this.chatConnection.connectionListener);
            
            Log.trace("[" + this.chatConnection.username + "] logged off from chat server.");
        }
        finally
        {
        	// Placed in finally, so loggedIn is cleared even when disconnect throws.
        	this.chatConnection.loggedIn = false;
        }
	}

}
