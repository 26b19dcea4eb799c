/*
 * Handles incoming dynamic roster query packets. Their items are flattened into single-user items
 * and passed to the roster manager, which delivers them to observers on the Swing thread.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

class DynamicRosterListener implements PacketListener {

    final RosterManager outer;

    DynamicRosterListener(RosterManager rosterManager) {
        this.outer = rosterManager;
    }

    @Override
    public void processPacket(Packet packet) {
        DynamicRosterQuery metaDataPacket = (DynamicRosterQuery) packet;
        List<DynamicRosterItem> items = metaDataPacket.getDynamicRosterItems();
        // A packet with no items notifies nobody.
        if (items.isEmpty()){
            return;
        }
        List<SingleUserDynamicRosterItem> singleUserItems = this.outer.toSingleUserItems(items);
        this.outer.notifyDynamicRosterItems(singleUserItems);
    }
}
