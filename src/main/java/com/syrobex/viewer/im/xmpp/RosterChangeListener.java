/*
 * Smack roster listener bound to one set of connection features. Added and updated addresses
 * trigger a dynamic metadata request followed by an observer notification. Deleted addresses
 * trigger only the notification.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

class RosterChangeListener implements RosterListener {
    final RosterManager outer;
    final ChatConnectionFeatures features;

    RosterChangeListener(RosterManager rosterManager, ChatConnectionFeatures connectionFeatures) {
        this.outer = rosterManager;
        this.features = connectionFeatures;
    }

    @Override
    public void entriesAdded(final Collection<String> addresses) {
        Log.debug("RosterEntriesAdded: " + addresses);
        // The metadata request is sent before the notification is posted to observers.
        this.outer.requestDynamicRosterMetadata(this.features, addresses);
        this.outer.notifyEntriesAdded(addresses);
    }

    @Override
    public void entriesDeleted(final Collection<String> addresses) {
        Log.debug("RosterEntriesDeleted: " + addresses);
        this.outer.notifyEntriesDeleted(addresses);
    }

    @Override
    public void entriesUpdated(final Collection<String> addresses) {
        Log.debug("RosterEntriesUpdated: " + addresses);
        this.outer.requestDynamicRosterMetadata(this.features, addresses);
        this.outer.notifyEntriesUpdated(addresses);
    }

    /**
     * Presence changes reach observers through the separate presence packet listener, so this
     * method stays empty.
     */
    @Override
    public void presenceChanged(Presence presence) {
    }
}
