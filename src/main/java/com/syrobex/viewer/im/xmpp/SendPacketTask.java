/*
 * Writes a raw packet to the current XMPPConnection on the connection thread, as queued by
 * ChatConnection.sendPacket.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.packet.Packet;

class SendPacketTask implements Task {
	final Packet packet;
	final ChatConnection chatConnection;
	
	SendPacketTask(final ChatConnection chatConnection, final Packet packet) {
		this.chatConnection = chatConnection;
		this.packet = packet;
	}
	
	@Override
	public void run() {
		chatConnection.getConnection().sendPacket(packet);
	}
}
