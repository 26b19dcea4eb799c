/*
 * Drives the to-sign table: it filters incoming signing items through a ToSignFilterManager, puts
 * them into the table model, and keeps the row selection and the ToSignTab signing panel in step.
 * New data arrives through updateTable, which the periodic refresh controller calls with each
 * search result. While the model is replaced, the selection listener is detached and then
 * reattached in a finally block, and mCounter tracks that add/remove balance. A filter change
 * first asks the table to deselect, which may prompt the user to discard edits. Only if that
 * succeeds is the new filter stored and a refresh started through the optional periodic refresh
 * controller.
 */
package com.syrobex.rwl.tosign;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.OrderPriorityUtils;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.tosign.residentworkflow.filter.ToSignFilterDropDownBuilder;
import com.syrobex.rwl.tosign.residentworkflow.filter.ToSignFilterDropDownBuilder.ToSignFilterDropDown;
import com.syrobex.rwl.tosign.residentworkflow.filter.ToSignFilterDropDownBuilder.ToSignFilterDropDownListener;
import com.syrobex.rwl.tosign.residentworkflow.filter.ToSignFilterDropDownBuilder.ToSignFilterEntry;
import com.syrobex.rwl.tosign.residentworkflow.filter.ToSignFilterManager;
import com.syrobex.rwl.tosign.table.ToSignTable;
import com.syrobex.rwl.tosign.table.ToSignTable.ListSelectionConfirmation;
import com.syrobex.rwl.tosign.table.ToSignTableStructure;
import com.syrobex.rwl.tosign.table.ToSignWorklistModel;
import com.syrobex.rwl.tosign.table.ToSignWorklistModel.ToSignWorklistModelListener;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ToSignTableController {
	final ToSignTable mToSignTable;
	private final SiteConfiguration mSiteConfiguration;
	private final ListSelectionListener mListSelectionListener;
	final ToSignTab mToSignTab;
	private static final String PREFERENCES_BASE_KEY_NAME = "WorklistTable";
	final ToSignFilterManager mFilterManager;
	final Optional<ToSignFilterDropDown> mFilterDropdown;
	/**
	 * Starts at 1 because the constructor attaches the listener once directly; each
	 * removeSelectionListener subtracts one and each addSelectionListener adds one, so a remove
	 * with nothing attached drops it below zero and throws.
	 */
	private int mCounter = 1;
	/**
	 * Set by the filter listener when a filter change managed to deselect the row; the next
	 * updateSelection reads it, selects the first row and clears it again.
	 */
	boolean mSelectionLostDuringFilterChange = false;
	/**
	 * The current and previous worklist selections; updateSelection restores the previously
	 * selected item only when these two are equal, that is when the same worklist was reloaded.
	 */
	private WorklistUserSelection mWorklistSelection;
	private WorklistUserSelection mOldWorklistSelection;
	/**
	 * Absent until setTablePeriodicRefreshController is called; until then a filter change stores
	 * the new filter but starts no reload.
	 */
	Optional<ToSignTablePeriodicRefreshController> mTablePeriodicRefreshController;

	public ToSignTableController(ToSignTab toSignTab, PreferenceNodeInterface prefNode, SiteConfiguration siteConfiguration,
			ResidentWorkflowParameters residentWorkflowParameters, WorklistDataServiceUser worklistUser,
			DateTimeFormatter formatter) {
		Preconditions.checkNotNull(prefNode);
		mFilterManager = new ToSignFilterManager(worklistUser.getUsername());
		mSiteConfiguration = Preconditions.checkNotNull(siteConfiguration);
		mToSignTab = Preconditions.checkNotNull(toSignTab);
		// The table gets an empty model, a structure built from site configuration, workflow
		// parameters, username and formatter, roaming to-sign preferences stored under the
		// "WorklistTable" key, and a confirmation that can veto deselection while the tab holds
		// unsaved edits.
		mToSignTable = new ToSignTable(new ToSignWorklistModel(), new ToSignTableStructure(siteConfiguration,
				residentWorkflowParameters, worklistUser.getUsername(), formatter), Maps.newHashMap(),
				WorklistPreferenceUtils.getRoamingToSignPreferences(prefNode), PREFERENCES_BASE_KEY_NAME,
				createNewSelectionConfirmation());
		mFilterDropdown = createFilterDropdown(mFilterManager, residentWorkflowParameters);
		mListSelectionListener = createListSelectionListener();
		mToSignTable.getSelectionModel().addListSelectionListener(mListSelectionListener);
		mToSignTable.getModel().getModel().addModelListener(createTabModelUpdater());

		// Both selections start as the user's own reports, so a first updateTable with that same
		// selection counts as unchanged and keeps any selected row.
		mOldWorklistSelection = WorklistUserSelection.createMyReportsSelection(worklistUser);
		mWorklistSelection = mOldWorklistSelection;
		mTablePeriodicRefreshController = Optional.absent();
	}

	private Optional<ToSignFilterDropDown> createFilterDropdown(ToSignFilterManager filterManager,
			ResidentWorkflowParameters residentWorkflowParameters) {
		// Filtering is offered only when the resident workflow is not disabled and the current
		// user is not at the resident signing level; otherwise no dropdown exists and no filter
		// listener is ever created.
		if (!isFilteringEnabled(residentWorkflowParameters)) {
			return Optional.absent();
		}

		return Optional.of(ToSignFilterDropDownBuilder.buildFilterDropDown(filterManager.getCurrentFilterEnum(),
				createFilterSelectionListener()));
	}

	private void setWorklistSelection(WorklistUserSelection worklistSelection) {
		mOldWorklistSelection = mWorklistSelection;
		mWorklistSelection = worklistSelection;
	}

	private ListSelectionConfirmation createNewSelectionConfirmation() {
		return new ListSelectionConfirmation() {
			@Override
			public boolean canDeselectRow(SigningItem selectionItem) {
				// A tab with no unsaved changes may always lose its selection without asking the
				// user.
				if (!mToSignTab.isDirty()) {
					return true;
				}
				// Blocks until the user answers; a false result vetoes the deselection, so the
				// current row stays selected.
				boolean shouldContinue = mToSignTab.confirmDiscardChanges();

				// When the user agrees, the tab reset is queued, so it runs after the current
				// selection change has been handled.
				if (shouldContinue) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							reset();
						}
					});
				}

				return shouldContinue;
			}
		};
	}

	/**
	 * Will remove the currently selected item from the ToSignTable, and select the closest item in the same place.
	 */
	public void removeItemfromWorklist() {
		// Nothing is removed when no row is selected (-1).
		int selectedRow = mToSignTable.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}

		SigningItem selectedItem = mToSignTable.getSelectedItem();
		List<SigningItem> items = getTableModel().getItems();
		items.remove(selectedItem);
		// The selection is cleared with the listener detached, so the clear itself does not
		// trigger the listener's reset of the tab.
		removeSelectionListener();
		mToSignTable.getSelectionModel().clearSelection();
		addSelectionListener();
		// With nothing selected, updateTable re-filters the remaining items and resets the tab
		// through resetUiIfNoSelection.
		updateTable(items, mWorklistSelection);

		int rowCount = mToSignTable.getRowCount();
		if (rowCount == 0) {
			return;
		}

		// Keeps the same row index so the next item moves into the freed slot, or selects the last
		// row when the removed row was at the end: removing row 4 of 5 leaves 4 rows and selects
		// row 3, while removing row 1 of 5 selects the new row 1.
		selectedRow = (selectedRow < rowCount - 1) ? (selectedRow) : (rowCount - 1);
		// The listener is attached again here, so this selection updates the tab with the newly
		// selected item.
		mToSignTable.setRowSelectionInterval(selectedRow, selectedRow);
	}

	public void updateTable(List<SigningItem> items, WorklistUserSelection worklistUserSelection) {
		// The new selection is recorded before filtering so that updateSelection can compare it
		// with the previous one.
		setWorklistSelection(worklistUserSelection);

		Collection<SigningItem> filteredSigningItems = mFilterManager.applyFilter(items);
		List<SigningItem> filteredList = Lists.newArrayList(filteredSigningItems);

		// Replacing the items and reselecting happen with the listener detached, so these
		// programmatic changes do not reach the tab through valueChanged; finally reattaches it
		// even when an exception is thrown, keeping mCounter balanced.
		removeSelectionListener();
		try {
			// The selected item is read before the model is replaced, so it can then be looked up
			// by id in the new list.
			Optional<SigningItem> selection = getSelectedItem();
			getTableModel().replaceItems(filteredList);

			updateSelection(filteredList, selection);
			// When no row ended up selected, for example after a change of worklist selection, the
			// tab is reset.
			resetUiIfNoSelection();
		} finally {
			addSelectionListener();
		}
	}

	private void updateSelection(List<SigningItem> items, Optional<SigningItem> selection) {
		// After a successful filter change the first row is selected; otherwise the old item is
		// restored only when the worklist selection did not change, and when it did, no row is
		// selected.
		if (mSelectionLostDuringFilterChange) {
			selectFirstItemWhenSelectionLost(items);
		} else if (mOldWorklistSelection.equals(mWorklistSelection)) {
			restoreSelection(items, selection);
		}
	}

	Optional<ToSignFilterDropDown> getFilteringDropdown() {
		return mFilterDropdown;
	}

	ToSignTable getToSignTable() {
		return mToSignTable;
	}

	private ToSignFilterDropDownListener createFilterSelectionListener() {
		return new ToSignFilterDropDownListener() {
			@Override
			public void filterSelected(final ToSignFilterEntry selectedFilter) {
				// With no row selected, the filter is applied without asking.
				if (!isItemSelected()) {
					refreshWithFilter(selectedFilter);
				} else {
					// Deselecting may open the discard-changes prompt through the table's
					// selection confirmation.
					mSelectionLostDuringFilterChange = attemptDeselection();
					if (mSelectionLostDuringFilterChange) {
						refreshWithFilter(selectedFilter);
					} else {
						// When deselection was refused, the dropdown is put back to the filter
						// that is still active without firing this listener again.
						mFilterDropdown.get().selectFilterNoListenerFired(mFilterManager.getCurrentFilterEnum());
						return;
					}
				}
			}

			private void refreshWithFilter(final ToSignFilterEntry selectedFilter) {
				// The filter takes effect when the refresh results come back through updateTable,
				// which applies it.
				mFilterManager.setFilter(selectedFilter.getFilterEnum());
				if (mTablePeriodicRefreshController.isPresent()) {
					mTablePeriodicRefreshController.get().refresh();
				}
			}
		};
	}

	private void resetUiIfNoSelection() {
		if (!isItemSelected()) {
			reset();
		}
	}

	private void restoreSelection(List<SigningItem> items, Optional<SigningItem> previousSelection) {
		if (!previousSelection.isPresent()) {
			/*
			 * The previous selection is used to restore the selection and any selection changes to the tab but if there was no selection that can
			 * be immediately return.
			 */
			return;
		}

		// Matched by item id, so the item from the new list is selected even when it is a
		// different instance from the old selection.
		Optional<SigningItem> signingItem = Optional.fromNullable(ToSignSwingBasedUtils.findItem(items,
				previousSelection.get().getItemId()));

		if (signingItem.isPresent()) {
			mToSignTable.setSelectedItem(signingItem.get());
		}
		// The tab is refreshed even when the item is no longer in the list, passing an absent
		// Optional.
		mToSignTab.refreshSigningItem(signingItem);
	}

	private void selectFirstItemWhenSelectionLost(List<SigningItem> items) {
		// Valid only after a filter change set the flag; it is cleared before the empty check, so
		// one filter change affects only the next update, even when that update has no items.
		Preconditions.checkState(mSelectionLostDuringFilterChange);
		mSelectionLostDuringFilterChange = false;
		if (items.isEmpty()) {
			return;
		}
		mToSignTable.setRowSelectionInterval(0, 0);
		// The selection listener is detached during updateTable, so the tab has to be updated
		// explicitly here.
		mToSignTab.updateSigningItem(mToSignTable.getSelectedItem());
	}

	final void updateSelectedItem(SigningItem item) {
		Preconditions.checkNotNull(item);
		mToSignTab.updateSigningItem(item);
	}

	final ToSignWorklistModel getTableModel() {
		return mToSignTable.getModel().getModel();
	}

	private void addSelectionListener() {
		mCounter++;
		mToSignTable.getSelectionModel().addListSelectionListener(mListSelectionListener);
	}

	private void removeSelectionListener() {
		mCounter--;
		if (mCounter < 0) {
			throw new IllegalStateException("removeSelectionListener() called when no listener has been added.");
		}
		mToSignTable.getSelectionModel().removeListSelectionListener(mListSelectionListener);
	}

	final void reset() {
		mToSignTab.reset();
	}

	public SigningItem getSigningItem(SigningItemId signingItemId) {
		return getTableModel().getItem(signingItemId);
	}

	public boolean attemptDeselection() {
		return mToSignTable.attemptDeselect();
	}

	public void setTablePeriodicRefreshController(ToSignTablePeriodicRefreshController toSignTablePeriodicRefreshController) {
		mTablePeriodicRefreshController = Optional.of(toSignTablePeriodicRefreshController);
	}

	private ToSignWorklistModelListener createTabModelUpdater() {
		return new ToSignWorklistModelListener() {
			@Override
			public void modelChanged() {
				// Flattens the worklist orders of every item in the model; the tab gets the item
				// count and whether any of those orders is a stat order.
				Iterable<WorklistOrder> selectedWorklistOrders = Iterables
						.concat(Lists.transform(getTableModel().getItems(), extractWorklistOrders()));
				ImmutableList<WorklistOrder> orderList = ImmutableList.copyOf(selectedWorklistOrders);
				mToSignTab.updateCounterAndIndicator(getTableModel().getItems().size(),
						OrderPriorityUtils.containsStatOrder(orderList));
			}
		};
	}

	final boolean isItemSelected() {
		return getSelectedItem().isPresent();
	}

	private Optional<SigningItem> getSelectedItem() {
		return Optional.fromNullable(mToSignTable.getSelectedItem());
	}

	static Function<SigningItem, Collection<WorklistOrder>> extractWorklistOrders() {
		return new Function<SigningItem, Collection<WorklistOrder>>() {
			@Override
			public Collection<WorklistOrder> apply(SigningItem from) {
				return from.getWorklistOrders();
			}
		};
	}

	private static boolean isFilteringEnabled(ResidentWorkflowParameters parameters) {
		if (ResidentWorkflowType.DISABLED == parameters.getResidentWorkflowType()) {
			return false;
		}

		SigningLevel currentUserSigningLevel = parameters.getCurrentUserSigningLevel();
		if (currentUserSigningLevel.equals(SigningLevel.RESIDENT)) {
			return false;
		}

		return true;
	}

	private ListSelectionListener createListSelectionListener() {
		return new ListSelectionListener() {
			private SigningItemId mLastSelectedItem;

			@Override
			public void valueChanged(ListSelectionEvent event) {
				// Events sent while the selection is still adjusting are skipped; only the final
				// one is handled.
				if (event.getValueIsAdjusting()) {
					return;
				}
				// With no row selected, the remembered item is forgotten and the tab is reset.
				if (mToSignTable.getSelectedRow() < 0) {
					mLastSelectedItem = null;
					reset();
				} else {
					SigningItem eachSelected = mToSignTable.getSelectedItem();
					SigningItemId currItem = eachSelected.getItemId();
					// Selecting the same item id again, for example after a refresh, does not
					// reload the tab; only changes seen while the listener is attached update this
					// remembered id.
					if (mLastSelectedItem != null && mLastSelectedItem.equals(currItem)) {
						return;
					}
					mLastSelectedItem = currItem;
					updateSelectedItem(eachSelected);
				}
			}
		};
	}

	/**
	 * Callbacks the controller uses to query and update the signing panel.
	 */
	interface ToSignTab {

		/**
		 * True if signing widget(s) contain unsaved changes.
		 */
		boolean isDirty();

		/**
		 * Asks the user whether to continue or not. Doesn't return until the user responds.
		 * 
		 * @return <code>false</code> if the user chooses not to discard the changes. <code>true</code> if the user chooses to continue.
		 */
		boolean confirmDiscardChanges();

		void doSign();

		void updateSigningItem(SigningItem selectedItem);

		void refreshSigningItem(Optional<SigningItem> currSigningItemList);

		void setReadOnly(boolean enable);

		void reset();

		void updateCounterAndIndicator(int tableCount, boolean containsStatOrder);

	}
}
