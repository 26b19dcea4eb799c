/*
 * Turns XMPP roster callbacks into RosterModel changes, then fires the matching RosterModel event
 * once per batch for added, deleted and updated addresses, and once per item for presence and
 * dynamic items. Each callback first checks it runs on the event dispatch thread, so the
 * connection must deliver events there. Null results are left out, so a batch event can carry
 * fewer entries than addresses, and an empty list is still fired.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.model.RosterEntryImpl;
import com.syrobex.viewer.im.model.RosterEntryMetadata;
import com.syrobex.viewer.im.xmpp.RosterObserver;
import com.syrobex.viewer.im.xmpp.SingleUserDynamicRosterItem;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

class RosterModelXmppListener implements RosterObserver {
	
	final RosterModel owner;
	
	RosterModelXmppListener(RosterModel receiver) {
		this.owner = receiver;
	}

	@Override
	public void onEntriesAdded(final Collection<String> bareJids) {
		EventQueueUtilities.ensureEventDispatcherThread();
		List<ContactInfo> createdEntries = Lists.newArrayList();
		for (String entryAddress: bareJids) {
			RosterEntryImpl createdEntry = owner.getOrCreateEntry(entryAddress);
			if (createdEntry != null) {
				createdEntries.add(createdEntry);
			}
		}
		owner.fireEntriesAdded(createdEntries);
	}

	@Override
	public void onEntriesDeleted(final Collection<String> bareJids) {
		EventQueueUtilities.ensureEventDispatcherThread();
		List<ContactInfo> removedEntries = Lists.newArrayList();
		for (String removedAddress: bareJids) {
			ContactInfo removed = owner.removeEntry(removedAddress);
			if (removed != null) {
				removedEntries.add(removed);
			}
		}
		owner.fireEntriesRemoved(removedEntries);
	}

	@Override
	public void onEntriesUpdated(final Collection<String> bareJids) {
		EventQueueUtilities.ensureEventDispatcherThread();
		List<ContactInfo> refreshedEntries = Lists.newArrayList();
		for (String entryAddress: bareJids) {
			// refreshEntry creates entries it does not know yet, so an update for an unseen
			// address is reported as updated, not added.
			ContactInfo created = owner.refreshEntry(entryAddress);
			if (created != null) {
				refreshedEntries.add(created);
			}
		}
		owner.fireEntriesUpdated(refreshedEntries);
	}

	@Override
	public void onPresenceChanged(final Presence presence) {
		EventQueueUtilities.ensureEventDispatcherThread();
		ContactInfo entry = owner.applyPresence(presence);
		// The event carries the full sender Jid, including any resource, alongside the
		// bare-address entry.
		owner.fireJidPresenceChanged(new Jid(presence.getFrom()), entry);
	}

	@Override
	public void onDynamicRosterItems(final List<SingleUserDynamicRosterItem> dynamicItems) {
		EventQueueUtilities.ensureEventDispatcherThread();
		for (SingleUserDynamicRosterItem item: dynamicItems) {
			RosterEntryMetadata metadata = RosterUtilities.toRosterEntryMetadata(item);
			// Each dynamic item may create an entry, and listeners hear of it through
			// onEntryChanged instead of onEntriesAdded.
			final ContactInfo entry = owner.updateEntry(metadata);
			owner.fireEntryChanged(entry);
		}
	}

}
