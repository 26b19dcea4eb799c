package com.syrobex.viewer.im.xmpp;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

/**
 * RosterManager invokes every callback on the Swing event thread. The collections passed in must
 * not be modified.
 */
public interface RosterObserver {

    /**
    * Dynamic roster items updated.
    *
    * @param items The items that were updated.
    */
    void onDynamicRosterItems(List<SingleUserDynamicRosterItem> items);

    /**
    * Entries were added to the roster.
    *
    * @param addresses the addresses of the added entries.
    */
    void onEntriesAdded(Collection<String> addresses);

    /**
    * The presence of an entity changed.
    *
    * @param presence the updated presence.
    */
    void onPresenceChanged(Presence presence);

    /**
    * Entries were deleted from the roster.
    *
    * @param addresses the addresses that were deleted
    */
    void onEntriesDeleted(Collection<String> addresses);

    /**
    * Entries of the roster were updated.
    *
    * @param addresses the addresses that were updated
    */
    void onEntriesUpdated(Collection<String> addresses);
}
