/*
 * Keeps the local contact roster as a map from bare address to mutable entry, filled and changed
 * by roster, presence and dynamic-item callbacks that arrive through a RosterModelXmppListener
 * registered on the connection. That listener calls the package-private mutators
 * (getOrCreateEntry, refreshEntry, removeEntry, applyPresence, updateEntry) and then the matching
 * fire method, which tells RosterModelListeners. Public readers hand out copies of entries, while
 * mutators and fire methods pass the stored entries themselves. Most public methods check they run
 * on the event dispatch thread; the map and listener list have no other guard.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.model.RosterEntryImpl;
import com.syrobex.viewer.im.model.RosterEntryMetadata;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.xmpp.JidUtils;
import com.syrobex.viewer.im.xmpp.RosterAccess;
import com.syrobex.viewer.im.xmpp.RosterObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.packet.Presence;

/**
 * This class holds a local concept of the parties the user has contact with over the service.
 * Currently, it holds only a flat list of service users to contact.
 */
/**
 * This class contains only a flat list of entries, organized by address.
 * 
 * The main purpose of this class is to maintain the association of mappings from bare Jid to
 * entry.
 */
public class RosterModel implements GenericModel, RosterEntryLookup {

	/**
	 * This listener is registered with the connection and forwards the xmpp events
	 * to the owning class, which performs the actual data modification.
	 */
	private final RosterObserver xmppListener;

	/**
	 * Keys are bare addresses such as user@domain; every insertion goes through getOrCreateEntry,
	 * which rejects non-bare keys.
	 */
	private final Map<String, RosterEntryImpl> entriesByAddress = Maps.newHashMap();

	private final RosterAccess connection;

	/**
	 * Changed only on the event dispatch thread; the fire methods iterate over a copy, so a
	 * listener may add or remove listeners during a callback.
	 */
	private final List<RosterModelListener> listeners = new ArrayList<RosterModelListener>();

	public RosterModel(final RosterAccess xmppConnection) {
		this.connection = xmppConnection;
		this.xmppListener = createXmppListener();
		// Registered in the constructor, so events arrive from creation on; setListening can
		// detach it later.
		connection.addObserver(xmppListener);
	}

	public void addListener(final RosterModelListener listener) {
		EventQueueUtilities.ensureEventDispatcherThread();
		listeners.add(listener);
	}

	public void removeListener(final RosterModelListener listener) {
		EventQueueUtilities.ensureEventDispatcherThread();
		listeners.remove(listener);
	}

	public void setListening(final boolean listen) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Removing first means setListening(true) re-adds the observer instead of adding it on top
		// of an existing registration.
		connection.removeObserver(xmppListener);
		if (listen) {
			connection.addObserver(xmppListener);
		}
	}

	public void clearEntries() {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Listeners are not told about the cleared entries; the next event for an address creates
		// a fresh entry.
		entriesByAddress.clear();
	}

	public ImmutableList<ContactInfo> getEntries() {
		EventQueueUtilities.ensureEventDispatcherThread();
		return filterEntries(RosterUtilities.SUBSCRIPTION_FILTER);
	}

	public ImmutableList<ContactInfo> getOnlineEntries() {
		EventQueueUtilities.ensureEventDispatcherThread();
		return filterEntries(Predicates.and(RosterUtilities.ONLINE_FILTER, RosterUtilities.SUBSCRIBED_FILTER));
	}

	/**
	 * Builds an immutable list of copies, so callers cannot change stored entries; the order is
	 * the HashMap's and is unspecified.
	 */
	ImmutableList<ContactInfo> filterEntries(final Predicate<ContactInfo> predicate) {
		EventQueueUtilities.ensureEventDispatcherThread();
		ImmutableList.Builder<ContactInfo> builder = ImmutableList.builder();
		for (RosterEntryImpl entry: entriesByAddress.values()) {
			if (predicate.apply(entry)) {
				builder.add(new RosterEntryImpl(entry));
			}
		}
		return builder.build();
	}

	@Override
	public ContactInfo getEntry(final String userAddress) {
		EventQueueUtilities.ensureEventDispatcherThread();
		RosterEntryImpl entry = findEntry(userAddress);
		// A non-bare address throws from findEntry; an unknown bare address returns null.
		return (entry == null) ? null : new RosterEntryImpl(entry);
	}

	public boolean isOnline(String userAddress) {
		if (!JidUtils.isBareJid(userAddress)) {
			throw new IllegalArgumentException("Expected bare address. Got: " + userAddress);
		}

		// An unknown address gives false; for a known entry the result is SUBSCRIBED_FILTER
		// applied to it.
		if (!containsEntry(userAddress)) {
			return false;
		}
		RosterEntryImpl rosterEntry = entriesByAddress.get(userAddress);
		return RosterUtilities.SUBSCRIBED_FILTER.apply(rosterEntry);
	}

	private RosterObserver createXmppListener() {
		return new RosterModelXmppListener(this);
	}

	ContactInfo updateEntry(final RosterEntryMetadata metadata) {
		// A missing entry is created first, which may take name, group and subscription from the
		// connection's roster; the metadata is then applied on top.
		if (!containsEntry(metadata.getBareAddress())) {
			getOrCreateEntry(metadata.getBareAddress());
		}
		final RosterEntryImpl createdEntry = findEntry(metadata.getBareAddress());
		createdEntry.updateMetadata(metadata); // Update can override any values we may have set.
		return createdEntry;
	}

	/**
	 * This method retrieves or creates an entry for the given jid, and caches a newly
	 * created entry for future use.
	 * @param bareAddress A bare jid in the form of "user@domain". May not be null.
	 * @return The existing or created entry corresponding to the given address.
	 */
	final RosterEntryImpl getOrCreateEntry(final String bareAddress) {
		if (!JidUtils.isBareJid(bareAddress)) {
			throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);
		} else if (containsEntry(bareAddress)) {
			return findEntry(bareAddress);
		}
		RosterEntryImpl rosterEntry = null;
		// Only an address absent from the map reaches the connection; a roster entry there
		// supplies name, subscription and first group, otherwise the new entry holds just the
		// address.
		RosterEntry xmppEntry = connection.getRosterEntry(bareAddress);
		if (xmppEntry != null) {
			rosterEntry = createEntry(xmppEntry);
		} else {
			rosterEntry = createBareEntry(bareAddress);
		}
		entriesByAddress.put(bareAddress, rosterEntry);
		return rosterEntry;
	}

	ContactInfo removeEntry(final String bareEntryAddress) {
		// Unlike the other mutators this accepts a full address and strips it to bare form, so
		// user@domain/res removes user@domain's entry; returns null if none was stored.
		return entriesByAddress.remove(JidUtils.getBareAddress(bareEntryAddress));
	}

	protected void clearEntryPresence(final RosterEntryImpl entry) {
		entry.clearPresence();
	}

	ContactInfo applyPresence(final Presence presence) {
		// The full sender Jid goes to updateJidPresence while the entry is found by its bare part;
		// presence from user@domain/phone lands on the user@domain entry, creating it if unknown.
		Jid trackedAddress = new Jid(presence.getFrom());
		RosterEntryImpl remoteEntry = findEntry(trackedAddress.getBareAddress());
		if (remoteEntry == null) {
			remoteEntry = getOrCreateEntry(trackedAddress.getBareAddress());
		}
		remoteEntry.updateJidPresence(trackedAddress, new RosterPresence(presence));
		return remoteEntry;
	}

	ContactInfo refreshEntry(final String userAddress) {
		if (!JidUtils.isBareJid(userAddress)) {
			throw new IllegalArgumentException("Expected bare address. Got: " + userAddress);
		}
		// An address not yet stored is created instead of refreshed; a stored one is updated from
		// the connection's roster entry and left as is if the connection has none.
		if (!containsEntry(userAddress)) {
			return getOrCreateEntry(userAddress);
		}
		RosterEntry rosterEntry = connection.getRosterEntry(userAddress);
		RosterEntryImpl record = findEntry(userAddress);
		if (rosterEntry != null) {
			record.setFullName(rosterEntry.getName());
			record.setGroup(getGroupName(rosterEntry));
			record.setSubscriptionType(rosterEntry.getType());
		}
		return record;
	}

	void fireEntriesAdded(final List<ContactInfo> createdEntries) {
		// Each fire method iterates a snapshot of the listeners, so listeners added or removed
		// during dispatch take effect only from the next event.
		ArrayList<RosterModelListener> localListeners = Lists.newArrayList(listeners);
		for (RosterModelListener contactModelListener : localListeners) {
			contactModelListener.onEntriesAdded(createdEntries);
		}
	}

	void fireEntriesUpdated(final List<ContactInfo> updated) {
		ArrayList<RosterModelListener> localListeners = Lists.newArrayList(listeners);
		for (RosterModelListener contactModelListener : localListeners) {
			contactModelListener.onEntriesUpdated(updated);
		}
	}

	void fireEntriesRemoved(final List<ContactInfo> removed) {
		ArrayList<RosterModelListener> localListeners = Lists.newArrayList(listeners);
		for (RosterModelListener contactModelListener : localListeners) {
			contactModelListener.onEntriesRemoved(removed);
		}
	}

	protected void fireJidPresenceChanged(final Jid trackedAddress, final ContactInfo entry) {
		ArrayList<RosterModelListener> localListeners = Lists.newArrayList(listeners);
		for (RosterModelListener contactModelListener : localListeners) {
			contactModelListener.onJidPresenceChanged(trackedAddress, entry);
		}
	}

	protected void fireEntryChanged(final ContactInfo changed) {
		ArrayList<RosterModelListener> localListeners = Lists.newArrayList(listeners);
		for (RosterModelListener contactModelListener : localListeners) {
			contactModelListener.onEntryChanged(changed);
		}
	}

	private boolean containsEntry(final String jid) {
		return entriesByAddress.containsKey(jid);
	}

	private RosterEntryImpl findEntry(final String bareEntryAddress) {
		// Every lookup insists on a bare address, so a full address raises
		// IllegalArgumentException rather than missing quietly.
		if (!JidUtils.isBareJid(bareEntryAddress)) {
			throw new IllegalArgumentException("Expected bare address argument. got: " + bareEntryAddress);
		}
		return entriesByAddress.get(bareEntryAddress);
	}

	private static RosterEntryImpl createEntry(final RosterEntry entry) {
		RosterEntryImpl rosterEntry = new RosterEntryImpl(JidUtils.getBareAddress(entry.getUser()));
		rosterEntry.setFullName(entry.getName());
		rosterEntry.setSubscriptionType(entry.getType());
		rosterEntry.setGroup(getGroupName(entry));
		return rosterEntry;
	}

	private static RosterEntryImpl createBareEntry(final String bareAddress) {
		RosterEntryImpl rosterEntry = new RosterEntryImpl(JidUtils.getBareAddress(bareAddress));
		return rosterEntry;
	}

	private static String getGroupName(final RosterEntry entry) {
		// Only the first group the roster entry reports is kept; an entry in no group gets a null
		// group.
		for (RosterGroup xmppGroup: entry.getGroups()) {
			return xmppGroup.getName();
		}
		return null;
	}

}
