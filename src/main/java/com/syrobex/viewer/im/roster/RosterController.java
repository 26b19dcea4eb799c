/*
 * Keeps a RosterMultiTable in step with a RosterModel by batching model change events and applying
 * them together about a second after the first one. Each event records its addresses under its
 * scope class in pendingChanges. The first record starts a one-shot timer. When the timer fires,
 * an all-addresses scope reloads every table entry; otherwise only the changed contacts are pushed
 * into the sections holding them and refiltered. Table selection flows back through
 * selectionChanged to RosterItemListener instances, and change listeners get the full entry list
 * after each batch.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ContactTableModel;
import MelvaVo.RosterMultiTable;
import MelvaVo.RosterSection;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSelectionListener;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.awt.Component;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.Timer;

public class RosterController implements MultiTableSelectionListener {
	private static final int TIMER_DELAY_MILLIS = 1000;
	private final RosterModel roster;
	private final RosterMultiTable table;
	private final List<RosterItemListener> rosterListeners = Lists.newArrayList();
	private final List<RosterListener> changeListeners = Lists.newArrayList();

	/**
	 * Keys are scope classes and values are bare addresses; HashMultimap drops duplicate
	 * addresses, so repeated changes to one contact within a batch resolve it once.
	 */
	private final Multimap<Class<? extends AddressScope>, String> pendingChanges = HashMultimap.create();
	/**
	 * Non-null while a batch is waiting; scheduleUpdate checks it so that it does not start a
	 * second timer.
	 */
	private Timer updateTimer = null;
	private ContactInfo selectedItem;

	private RosterGroupSummary filterSource = null;

	public RosterController(RosterModel roster, RosterMultiTable table) {
		this.roster = roster;
		this.table = table;
		this.table.setSelectionListener(this);
		this.roster.addListener(createTableListener());

		ImmutableList<ContactInfo> entries = this.roster.getEntries();
		setTableItems(entries);

		notifyChangeListeners(entries);
		selectedItem = null;
	}

	public void addRosterListener(RosterItemListener listener) {
		rosterListeners.add(listener);
		table.addEntryListener(listener);
	}

	public void removeRosterListener(RosterItemListener listener) {
		rosterListeners.remove(listener);
		table.removeEntryListener(listener);
	}

	public void setSelectedItem(ContactInfo contact) {
		this.selectedItem = contact;
		notifyItemSelected(contact);
	}

	public ContactInfo getSelectedItem() {
		return this.selectedItem;
	}

	public void setShowAll(boolean showAll) {
		if (!showAll) {
			// Hiding clears the table at once, while showing schedules a full reload instead of
			// refilling immediately.
			table.clear();
		} else {
			scheduleUpdate(new AllAddressesScope());
		}
	}

	public void updateFeatures(ChatConnectionFeatures features) {
		table.setConnectionFeatures(features);
		scheduleUpdate(new AllAddressesScope());
	}

	public void reset() {
		if (updateTimer != null) {
			// Stopping the timer drops the pending callback, but pendingChanges is kept, so those
			// entries join the next batch.
			updateTimer.stop();
		}

		updateTimer = null;
		changeListeners.clear();
		rosterListeners.clear();
		table.clearEntries();
	}

	public void clear() {
		table.clear();
	}

	public Component getTableComponent() {
		return table.getMultiTableComponent();
	}

	public void addChangeListener(RosterListener listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(RosterListener listener) {
		changeListeners.remove(listener);
	}

	public void setFilterSource(RosterGroupSummary filterSource) {
		EventQueueUtilities.ensureEventDispatcherThread();
		this.filterSource = filterSource;
		refreshTable();
	}

	private void notifyChangeListeners(List<ContactInfo> contacts) {
		for (RosterListener listener : changeListeners) {
			listener.rosterChanged(contacts);
		}
	}

	private void refreshTable() {
		// Precondition: filterSource is non-null; updateFilters checks this before calling here.
		table.filter(filterSource.getFilter(), filterSource.isVisibleByDefault());
	}

	private void notifyItemSelected(ContactInfo contact) {
		// Iterates over a copy so listeners may register or unregister during the callback.
		for (RosterItemListener listener : Lists.newArrayList(rosterListeners)) {
			listener.itemUpdated(contact);
		}
	}

	private RosterModelListener createTableListener() {
		return new RosterModelListener() {
			@Override
			public void onEntriesAdded(List<ContactInfo> entries) {
				EventQueueUtilities.ensureEventDispatcherThread();
				scheduleUpdate(new AllAddressesScope());
			}

			@Override
			public void onEntriesRemoved(List<ContactInfo> entries) {
				EventQueueUtilities.ensureEventDispatcherThread();
				scheduleUpdate(new AllAddressesScope());
			}

			@Override
			public void onJidPresenceChanged(Jid jid, ContactInfo contact) {
				EventQueueUtilities.ensureEventDispatcherThread();
				// A presence change touches one contact, so only its bare address is queued
				// instead of a full reload.
				scheduleUpdate(new AddressSetScope(toAddresses(Lists.newArrayList(contact))));
			}

			@Override
			public void onEntriesUpdated(List<ContactInfo> entries) {
				EventQueueUtilities.ensureEventDispatcherThread();
				scheduleUpdate(new AllAddressesScope());
			}

			@Override
			public void onEntryChanged(ContactInfo contact) {
				EventQueueUtilities.ensureEventDispatcherThread();
				scheduleUpdate(new AddressSetScope(toAddresses(Lists.newArrayList(contact))));
			}
		};
	}

	private static Set<String> toAddresses(List<ContactInfo> contacts) {
		return Sets.newHashSet(Lists.transform(contacts, (contact) -> contact.getBareAddress()));
	}

	private void scheduleUpdate(AddressScope scope) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Addresses keep accumulating while a timer is pending, so events arriving before it fires
		// join the same batch.
		this.pendingChanges.putAll(scope.getClass(), scope.getAddresses());
		if (this.updateTimer != null) {
			return;
		}

		this.updateTimer = new Timer(TIMER_DELAY_MILLIS, e -> {
			EventQueueUtilities.ensureEventDispatcherThread();
			// The batch is copied and cleared before it is applied, so applyPendingChanges works
			// on a fixed set.
			Multimap<Class<? extends AddressScope>, String> snapshot = HashMultimap.create(pendingChanges);
			pendingChanges.clear();
			applyPendingChanges(snapshot);
			// Clearing the field lets the next scheduleUpdate start a new timer.
			updateTimer = null;
		});
		updateTimer.setRepeats(false);
		updateTimer.start();
	}

	private void applyPendingChanges(Multimap<Class<? extends AddressScope>, String> scopes) {
		if (scopes.isEmpty()) {
			return;
		}

		List<ContactInfo> entries = roster.getEntries();

		// The selection is captured before the table changes and restored afterwards through
		// selectEntry, so a batch update does not lose it.
		ContactInfo selectedRow = table.getSelectedRow();
		// A full reload takes priority: when both scope kinds are pending, the address set is
		// ignored because setEntries already covers those contacts. For example, an added entry
		// plus a presence change within the same second produce a single setEntries call.
		if (scopes.containsKey(AllAddressesScope.class)) {
			setTableItems(entries);
		} else if (scopes.containsKey(AddressSetScope.class)) {
			updateFilters(resolveAddresses(scopes.get(AddressSetScope.class)));
		}

		notifyChangeListeners(entries);

		table.selectEntry(selectedRow);
	}

	private List<ContactInfo> resolveAddresses(Collection<String> addresses) {
		List<ContactInfo> entries = Lists.newArrayList();
		for (String address : addresses) {
			ContactInfo entry = roster.getEntry(address);
			// A queued address missing from the model aborts the whole batch with
			// IllegalStateException, and later addresses are not resolved.
			if (entry == null) {
				throw new IllegalStateException("Bare address: " + address + " cannot be found in the roster database.");
			}
			entries.add(entry);
		}
		return entries;
	}

	private void setTableItems(List<ContactInfo> entries) {
		table.setEntries(entries);
	}

	private void updateFilters(List<ContactInfo> entries) {
		Set<ContactTableModel> usedRosterSections = Sets.newHashSet();
		for (RosterSection section : table.getModel().getTables()) {
			ContactTableModel model = section.getModel();
			for (ContactInfo entry : entries) {
				// Each contact is added to every section whose model already holds its address.
				// This happens even with no filter source; only the refiltering of the touched
				// sections is then skipped.
				if (model.getModel().containsAddress(entry.getBareAddress())) {
					model.getModel().addEntry(entry);
					usedRosterSections.add(model);
				}
			}
		}
		if (filterSource == null) {
			return;
		}
		for (ContactTableModel model : usedRosterSections) {
			model.applyFilter(filterSource.getFilter());
		}
		refreshTable();
	}

	@Override
	public void selectionChanged(Object item) {
		// The table passes the selected row object, which must be a ContactInfo or the cast fails.
		setSelectedItem((ContactInfo) item);
	}
}
