/*
 * No-op version of every RosterModelListener callback, so a listener can extend it and override
 * only the events it needs.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.Jid;

import java.util.List;

public class RosterModelListenerAdapter implements RosterModelListener {

	@Override
	public void onEntriesAdded(List<ContactInfo> createdEntries) {
	}

	@Override
	public void onEntriesRemoved(List<ContactInfo> removedEntries) {
	}

	@Override
	public void onEntriesUpdated(List<ContactInfo> refreshedEntries) {
	}

	@Override
	public void onJidPresenceChanged(Jid trackedAddress, ContactInfo remoteEntry) {
	}

	@Override
	public void onEntryChanged(ContactInfo entry) {
	}

}
