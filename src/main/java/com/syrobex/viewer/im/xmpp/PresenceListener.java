/*
 * Packet listener for presence packets. It logs each one and forwards it to the roster manager,
 * which delivers it to observers on the Swing thread. It is registered with a presence type
 * filter, which is why the cast holds.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

class PresenceListener implements PacketListener {

    final RosterManager outer;

    PresenceListener(RosterManager rosterManager) {
        this.outer = rosterManager;
    }

    @Override
    public void processPacket(Packet packet) {
        Presence presence = (Presence)packet;
        Log.trace("RosterPresenceChanged " + presence + " for " + presence.getFrom());
        this.outer.notifyPresenceChanged(presence);
    }
}
