/*
 * Connects and authenticates on the connection thread, queued by ChatConnection.reconnect. On an
 * XMPPException it queues a forced log-off, sleeps 15 seconds, then reports the error to
 * listeners, all still on the connection thread.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;

class LoginTask implements Task {
	final ChatConnection chatConnection;
	
	LoginTask(final ChatConnection chatConnection) {
		this.chatConnection = chatConnection;
	}
	
	@Override
	public void run() throws XMPPException {
        final String alias = this.chatConnection.settings.getGroupName();
		try
    	{
			this.chatConnection.checkNotConnected();

    		ConnectionConfiguration config = ChatConnection.createConfiguration(this.chatConnection.settings.getStatus(), this.chatConnection.settings.getDisplayName());
    		this.chatConnection.login(alias, config);
    	}
        catch (XMPPException e)
        {
            // quietly close this connection
            Log.trace("[" + alias + "] failed to authenticate into chat server: " + e.getMessage());
            
            // Forced, because a failed login leaves loggedIn false, and a plain log-off would then
            // return without closing the socket.
            this.chatConnection.logOff(true);
            
            // pause before reporting the failure
            try { Thread.sleep(15000L); } catch (Exception ee) { }
            
            this.chatConnection.notifyConnectionError(e);
        }
	}
	
}
