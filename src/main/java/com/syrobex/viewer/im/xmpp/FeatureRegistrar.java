/*
 * Smack runs this for every XMPPConnection created after ChatConnection's static block registers
 * it; it creates that connection's ChatStateManager and adds one feature string to what service
 * discovery advertises.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ChatStateManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

final class FeatureRegistrar implements ConnectionCreationListener {
	public void connectionCreated(final XMPPConnection connection) {
		ChatStateManager.getInstance(connection);
		ServiceDiscoveryManager.getInstanceFor(connection).addFeature(
				"http://jabber.org/protocol/dynamic-roster");
	}
}
