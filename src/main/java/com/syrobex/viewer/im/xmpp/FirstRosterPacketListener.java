/*
 * Handles only the first roster packet after registration. An empty roster is reported to
 * observers as an empty update, and then the listener removes itself. registerListeners adds it
 * again on each call, which re-arms it.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import java.util.Collections;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterPacket;

class FirstRosterPacketListener implements PacketListener {

    final RosterManager outer;

    FirstRosterPacketListener(RosterManager rosterManager) {
        this.outer = rosterManager;
    }

    @Override
    public void processPacket(Packet packet) {
        RosterPacket rosterPacket = (RosterPacket) packet;
        Log.trace("First chat roster packet received with " + rosterPacket.getRosterItemCount() + " items.");
        // A roster with entries produces no notification here.
        if (rosterPacket.getRosterItemCount() == 0) {
            this.outer.notifyEntriesUpdated(Collections.emptyList());
        }

        this.outer.connection.removePacketListener(this);
    }
}
