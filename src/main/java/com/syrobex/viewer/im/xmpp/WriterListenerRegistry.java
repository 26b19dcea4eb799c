/*
 * Binds PacketListenerRegistry to the XMPPConnection's packet writer listeners, which see outgoing
 * packets, so listeners added through ChatConnection.addPacketWriterListener are attached now and
 * re-attached by login.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;

class WriterListenerRegistry extends PacketListenerRegistry {
	WriterListenerRegistry(final ChatConnection chatConnection) {
		super(chatConnection);
	}

	@Override
	protected void register(final PacketListener listener,
			final PacketFilter filter) {
		this.getChatConnection().getConnection().addPacketWriterListener(
				listener, filter);
	}

	@Override
	protected void unregister(final PacketListener listener) {
		this.getChatConnection().getConnection().removePacketWriterListener(
				listener);
	}

}
