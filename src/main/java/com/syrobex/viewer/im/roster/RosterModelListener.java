package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.Jid;

import java.util.List;

/*
 * Exposes events for all contact update and removal.
 * 
 * All events should be raised by the RosterModel explicitly, and not by interface event
 * propagation from the low-level Xmpp API. This ensures that in response to data change,
 * all parties necessary to update to the changed data are notified.
 */
public interface RosterModelListener {

	void onEntriesAdded(List<ContactInfo> createdEntries);

	/**
	 * May be empty when none of the deleted addresses was in the model.
	 */
	void onEntriesRemoved(List<ContactInfo> removedEntries);

	void onEntriesUpdated(List<ContactInfo> refreshedEntries);

	/**
	 * trackedAddress is the full sender address. remoteEntry is the entry for its bare form.
	 */
	void onJidPresenceChanged(Jid trackedAddress, ContactInfo remoteEntry);

	/**
	 * This event propagates changes to an existing entry, or creation of a new dynamic entry.
	 * This does not imply any relation between the given entry and any xmpp entry.
	 * @param entry Any entry with metadata.
	 */
	void onEntryChanged(ContactInfo entry);

}
