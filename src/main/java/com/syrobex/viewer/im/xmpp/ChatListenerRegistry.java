/*
 * Binds PacketListenerRegistry to the XMPPConnection's incoming packet listeners, so listeners
 * added through ChatConnection.addPacketListener are attached to the current connection and
 * re-attached by login after each login.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;

class ChatListenerRegistry extends PacketListenerRegistry {

	ChatListenerRegistry(final ChatConnection chatConnection) {
		super(chatConnection);
	}

	@Override
	protected void register(final PacketListener listener,
			final PacketFilter filter) {
		this.getChatConnection().getConnection().addPacketListener(listener,
				filter);
	}

	@Override
	protected void unregister(final PacketListener listener) {
		this.getChatConnection().getConnection().removePacketListener(listener);
	}

}
