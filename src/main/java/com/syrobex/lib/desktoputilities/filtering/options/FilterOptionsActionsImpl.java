package com.syrobex.lib.desktoputilities.filtering.options;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.lib.desktoputilities.filtering.FilterItem;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FilterPersistenceException;
import com.syrobex.lib.desktoputilities.filtering.FilterRepositoryTasks.FilterUpdate;
import com.syrobex.lib.desktoputilities.filtering.FilterUtilities;
import com.syrobex.lib.desktoputilities.filtering.FilteringLocalization;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.task.FailedTaskResult;
import com.syrobex.tools.lib.concurrent.task.TaskCompleteHandler;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;
import com.syrobex.tools.lib.concurrent.task.TaskFutures;
import com.syrobex.tools.lib.concurrent.task.TaskResult;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.SwingUtilities;

class FilterOptionsActionsImpl implements FilterOptionsActions {

	//------------------------------
	// Constants
	//------------------------------
	private static final String SHARED = "shared";      // NON-NLS
	private static final String UNSHARED = "unshared";  // NON-NLS
	
	private static final String UNSHARE_BUTTON_DESCRIPTION = 
		FilteringLocalization.getString("FilterOptionsActionsImpl.Unshare.Button.Tooltip"); // NON-NLS
	private static final String UNSHARE_ACTION_COMMAND = 
		"makeFilterPersonal";                                                               // NON-NLS
	private static final String UNSHARE_BUTTON = 
		FilteringLocalization.getString("FilterOptionsActionsImpl.Unshare.Button.Name");    // NON-NLS
	
	private static final String SHARE_BUTTON_DESCRIPTION = 
		FilteringLocalization.getString("FilterOptionsActionsImpl.Share.Button.Tooltip");   // NON-NLS
	private static final String SHARE_ACTION_COMMAND = 
		"makeFilterGlobal";                                                                 // NON-NLS
	private static final String SHARE_BUTTON = 
		FilteringLocalization.getString("FilterOptionsActionsImpl.Share.Button.Name");      // NON-NLS

	static final String SHARE_CONFIRMATION_DIALOG_TITLE =
		FilteringLocalization.getString("FilterOptionsActionsImpl.ShareFilter.ConfirmationDialog.Title");
	static final String SHARE_CONFIRMATION_MESSAGE = 
		FilteringLocalization.getString("FilterOptionsActionsImpl.ShareFilter.ConfirmationDialog.Message");

	static final String UNSHARE_CONFIRMATION_DIALOG_TITLE =
		FilteringLocalization.getString("FilterOptionsActionsImpl.UnshareFilter.ConfirmationDialog.Title");
	static final String UNSHARE_CONFIRMATION_MESSAGE = 
		FilteringLocalization.getString("FilterOptionsActionsImpl.UnshareFilter.ConfirmationDialog.Message");
	
	//------------------------------
	// Member variables
	//------------------------------
	final private Action mDeleteAction;
	final private Action mHideAction;
	final private Action mShowAction;
	final private Action mMoveUpAction;
	final private Action mMoveDownAction;
	final private Action mRenameAction;
	final private Optional<Action> mShareAction;
	final private Optional<Action> mUnshareAction;
	final FilterTable mHiddenFiltersTable;
	final FilterList mCurrentFiltersJList;
	final FilterManager mFilterManager;
	
	//------------------------------
	// Constructor
	//------------------------------
	public FilterOptionsActionsImpl(
			final FilterList currentFiltersList,
			final FilterTable hiddenFiltersTable,
			final FilterManager filterManager,
			final boolean isDeleteConfirmationNeeded) {
		mCurrentFiltersJList = currentFiltersList;
		mHiddenFiltersTable = hiddenFiltersTable;
		mFilterManager = filterManager;
		// The listeners read the list and manager fields only when an event fires. The fields
		// above are assigned first, so they are already set before any action can run.
		mDeleteAction = createDeleteAction();
		mHideAction = createHideFilterAction();
		mShowAction = createShowAction();
		mMoveUpAction = createMoveUpAction();
		mMoveDownAction = createMoveDownAction();
		mRenameAction = createRenameAction();
		mShareAction = createShareAction(isDeleteConfirmationNeeded);
		mUnshareAction = createUnshareAction(isDeleteConfirmationNeeded);
	}
	
	//------------------------------
	// Lifecycle 
	//------------------------------
	
	/**
	 * Create the action used to move selected filters from the current filters list to the hidden
	 * filters list.
	 * 
	 * @return A swing {@code Action} wrapper.
	 */
	private Action createHideFilterAction() {
		return ActionBuilder.createAction(
			FilteringLocalization.getString("FilterOptionsActionsImpl.Hide.Button.Name"),
			"hideFilterFromCurrentList", // NON-NLS
			null,
			null,
			FilteringLocalization.getString("FilterOptionsActionsImpl.Hide.Button.Tooltip"),
			null,
			null,
			new ActionListener() { 
				public void actionPerformed(final ActionEvent e) {
					// The index is read before the transfer removes the selected items. Afterwards
					// the same index points at the filter that followed them, or at the last one
					// if they were at the end.
					int selectedIndex = mCurrentFiltersJList.getSelectedIndex();
					
					transferSelectedItems(
						// Source filter list
						mCurrentFiltersJList, 
						// Destination filter list
						mHiddenFiltersTable);
					
					// Select the filter now at the previously selected index
					updateSelection(selectedIndex, mCurrentFiltersJList);
				}
			});
	}
	
	/**
	 * Create the action used to move selected filters from the hidden filters list to the current
	 * filters list.
	 * 
	 * @return A swing {@code Action} wrapper.
	 */
	private Action createShowAction() {
		return ActionBuilder.createAction(
			FilteringLocalization.getString("FilterOptionsActionsImpl.Show.Button.Name"),
			"showFilterToCurrentList", // NON-NLS
			null,
			null,
			FilteringLocalization.getString("FilterOptionsActionsImpl.Show.Button.Tooltip"),
			null,
			null,
			new ActionListener() { 
				public void actionPerformed(final ActionEvent e) {
					int selectedIndex = mHiddenFiltersTable.getSelectedIndex();
					
					transferSelectedItems(
						// Source filter list
						mHiddenFiltersTable,		
						// Destination filter list
						mCurrentFiltersJList);
					
					// Select the filter now at the previously selected index
					updateSelection(selectedIndex, mHiddenFiltersTable);
				}
			});
	}
	
	/**
	 * Create the action for moving a filter up in the filter list.
	 * 
	 * @return A swing {@code Action} wrapper.
	 */
	private Action createMoveUpAction() {
		return ActionBuilder.createAction(
			FilteringLocalization.getString("FilterOptionsActionsImpl.MoveUp.Button.Name"),
			"moveUpFilter", // NON-NLS
			null,
			null,
			FilteringLocalization.getString("FilterOptionsActionsImpl.MoveUp.Button.Tooltip"),
			null,
			null,
			new ActionListener() { 
				public void actionPerformed(final ActionEvent e) {
					// With several filters selected, only the first one moves.
					FilterListItem item = getSelectedItem(mCurrentFiltersJList);
					if (item == null) {
						return;
					}
					
					mCurrentFiltersJList.getModel().moveUp(item);
					
					// Keep the item selected
					mCurrentFiltersJList.selectItem(item);					
				}
		});
	}
	
	/**
	 * Create the action for moving a filter down in the filter list.
	 * 
	 * @return A swing <code>Action</code> wrapper.
	 */
	private Action createMoveDownAction() {
		return ActionBuilder.createAction(
			FilteringLocalization.getString("FilterOptionsActionsImpl.MoveDown.Button.Name"),
			"moveDownFilter", // NON-NLS
			null,
			null,
			FilteringLocalization.getString("FilterOptionsActionsImpl.MoveDown.Button.Tooltip"),
			null,
			null,
			new ActionListener() { 
				public void actionPerformed(final ActionEvent e) {			
					FilterListItem item = getSelectedItem(mCurrentFiltersJList);
					if (item == null) {
						return;
					}
					
					mCurrentFiltersJList.getModel().moveDown(item);
					
					// Keep the item selected
					mCurrentFiltersJList.selectItem(item);
				}
			});
	}
	
	/**
	 * Rename the filter.  
	 * 
	 * @return A swing <code>Action</code> wrapper.
	 */
	private Action createRenameAction() {
		return ActionBuilder.createAction(
			FilteringLocalization.getString("FilterOptionsActionsImpl.Rename.Button.Name"),
			"renameFilter", // NON-NLS
			null,
			null,
			FilteringLocalization.getString("FilterOptionsActionsImpl.Rename.Button.Tooltip"),
			null,
			null,
			new ActionListener() { 
				public void actionPerformed(final ActionEvent event) {
					Multimap<FilterItemListContainer, FilterListItem> itemsByContainer =
						getSelectedItemsByFilterList();
					if (itemsByContainer.isEmpty()) {
						return;
					}
					
					// Only the first selected item is renamed
					final Map.Entry<FilterItemListContainer, FilterListItem> selectedEntry =
						itemsByContainer.entries().iterator().next();
					final FilterListItem item = selectedEntry.getValue();
					final FilterItemListContainer itemContainer = selectedEntry.getKey();
					
					TaskFuture<FilterUpdate> renameTask =
						FilterUtilities.renameFilter(
							item.getFilterItem(),
							mFilterManager, 
							FilterUtilities.createFilterNameValidator(mFilterManager),
							SwingUtilities.getWindowAncestor((Component)event.getSource()));
					
					renameTask.onSuccess(new TaskResultHandler<FilterUpdate>() {
						public void handle(final FilterUpdate update) {
							
							// Update the GUI view to display the filters new name
							final FilterItem renamedFilter = update.mUpdatedFilter;
							// A null updated filter leaves both lists untouched.
							if (renamedFilter == null) {
								return;
							}
							
							FilterListItem renamedItem = new FilterListItem(renamedFilter);
							// The target list is the list the renamed item was selected from
							// when the action fired.
							if (itemContainer == mCurrentFiltersJList) {
								replaceAndSelectFilter(mCurrentFiltersJList, item, renamedItem);
							} else {
								// The filter is hidden
								replaceAndSelectFilter(mHiddenFiltersTable, item, renamedItem);
							}
						}
					});
					
					renameTask.onException(FilterPersistenceException
							.newFilterTaskExceptionHandler(event));
				}
			});
	}
	
	/**
	 * Get the selected items grouped by the filter list that owns them. The selection of the
	 * hidden filters table is added before the selection of the current filters list.
	 * 
	 * @return {@code Multimap} with the key being the filter list which owns the filter item.
	 */
	final Multimap<FilterItemListContainer, FilterListItem> getSelectedItemsByFilterList() {
		// ArrayListMultimap keeps keys in insertion order, so hidden-table selections come before
		// current-list selections. Rename takes the first entry and replaces the item in the list
		// that entry came from.
		ListMultimap<FilterItemListContainer, FilterListItem> filtersByList = ArrayListMultimap
				.create();
		filtersByList.putAll(mHiddenFiltersTable, mHiddenFiltersTable.getSelectedFilterItems());
		filtersByList.putAll(mCurrentFiltersJList, mCurrentFiltersJList.getSelectedFilterItems());
		return filtersByList;
	}

	/**
	 * Create the action used to delete selected filters from the hidden filters list.
	 * 
	 * @return A swing {@code Action} wrapper.
	 */
	private Action createDeleteAction() {
		return ActionBuilder.createAction(
			FilteringLocalization.getString("FilterOptionsActionsImpl.Delete.Button.Name"),
			"deleteFilterFromAllSavedList", // NON-NLS
			null,
			null,
			FilteringLocalization.getString("FilterOptionsActionsImpl.Delete.Button.Tooltip"),
			null,
			null,
			new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					Window window = SwingUtilities.getWindowAncestor(mHiddenFiltersTable);
					
					// Get the current index of the selected filter item in case it needs to be 
					// reselected after the delete operation
					int selectedIndex = mHiddenFiltersTable.getSelectedIndex();
					List<FilterListItem> itemsToDelete = mHiddenFiltersTable.getSelectedFilterItems();
					
					List<TaskFuture<FilterItem>> taskFutures = Lists.newArrayList();
					
					// Only the hidden table's selection is deleted. Each non-system filter is
					// confirmed one at a time, and a declined filter is simply not removed.
					for (FilterListItem item : itemsToDelete) {
						if (item.getTableFilterDefinition().isSystemFilter()) {
							// System filters are never deleted
							continue;
						}
						
						if (FilterUtilities.confirmDeleteFilter(item.getFilterItem(), window)) {
							TaskFuture<FilterItem> task = 
								mFilterManager.removeFilter(item.getFilterItem());
							// The row is removed from the table only when its own removal
							// succeeds, so a failed delete leaves it visible.
							task.onSuccess(removeHiddenFilterResultHandler(item));
							taskFutures.add(task);
						}			
					}
					
					// Results are collected on the event thread, so the handlers below may touch
					// Swing components directly.
					TaskFuture<List<TaskResult<FilterItem>>> resultFuture = 
						TaskFutures.collectAllResults(taskFutures, Invoker.EVENT_THREAD_INVOKER);
					resultFuture.onSuccess(createMultiItemResultHandler(
						event,
						FilteringLocalization.getString("FilterOptionsActionsImpl.DeleteFilters.DialogTitle")));
					// onComplete runs whether the collected result succeeds or fails. The
					// selection is restored only if nothing is still selected, so rows left over
					// from failed or declined deletes keep their selection.
					resultFuture.onComplete(createUpdateSelectionHandler(selectedIndex));
				}
		});
	}
	
	final TaskCompleteHandler<List<TaskResult<FilterItem>>>
	createUpdateSelectionHandler(final int selectedIndex) {
		return new TaskCompleteHandler<List<TaskResult<FilterItem>>>() {
			public void handle(TaskResult<List<TaskResult<FilterItem>>> result) {
				if (mHiddenFiltersTable.getSelectedItems().isEmpty()) {
					// Nothing left selected, select the filter at or before the previous index
					updateSelection(selectedIndex, mHiddenFiltersTable);
				}
			}
		};
	}
	
	final TaskResultHandler<FilterItem> removeHiddenFilterResultHandler(final FilterListItem item) {
		return new TaskResultHandler<FilterItem>() {
			public void handle(FilterItem removedItem) {
				FilterItemContainerModelUtils.removeFilterListItem(mHiddenFiltersTable, item);
			}
		};
	}
	
	/**
	 * Create the action that shares the selected filters.
	 * 
	 * @param isDeleteFilterConfirmationNeeded Whether the action is created.
	 * @return Share button {@code Action}, or {@code Optional.absent()} if
	 *         {@code isDeleteFilterConfirmationNeeded} is {@code false}
	 */
	private Optional<Action> createShareAction(final boolean isDeleteFilterConfirmationNeeded) {
		// The share action exists only when this flag is true. Otherwise getShareFilterAction
		// returns Optional.absent().
		if (!isDeleteFilterConfirmationNeeded) {
			return Optional.absent();
		}
		
		return Optional.of(
			ActionBuilder.createAction(SHARE_BUTTON, SHARE_ACTION_COMMAND, null, null,
					SHARE_BUTTON_DESCRIPTION, null, null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					final Multimap<FilterItemListContainer, FilterListItem> selection =
						getSelectedItemsByFilterList();
					if (selection.isEmpty()) {
						return;
					}
					
					// If validation returns false, nothing is shared. Only the selection's filter
					// items are checked, including system filters that doShare later skips.
					if (!FilterUtilities.validateChangeFiltersScope(
								extractFilterItems(selection.values()),
								SHARED,
								SHARE_CONFIRMATION_MESSAGE,
								SHARE_CONFIRMATION_DIALOG_TITLE,
								SwingUtilities.getWindowAncestor(mHiddenFiltersTable))) {
						return;
					}
					
					doShare(selection).onSuccess(createMultiItemResultHandler(e,
							FilteringLocalization.getString("FilterOptionsActionsImpl.ShareFilters.DialogTitle")));
				}
			}));
	}
	
	static TaskResultHandler<List<TaskResult<FilterItem>>>
	createMultiItemResultHandler(final ActionEvent event, final String title) {
		return new TaskResultHandler<List<TaskResult<FilterItem>>>() {
			public void handle(List<TaskResult<FilterItem>> result) {
				List<FailedTaskResult<FilterItem>> failedResults =
					Lists.<FailedTaskResult<FilterItem>> newArrayList();
				// Successes and failures come back together. Every failure is gathered so that one
				// dialog with the given title reports them all. When all tasks succeed, nothing is
				// shown.
				for (TaskResult<FilterItem> taskResult : result) {
					if (taskResult.isFailure()) {
						// A result whose isFailure() is true is treated as a FailedTaskResult.
						failedResults.add((FailedTaskResult<FilterItem>)taskResult);
					}
				}
				
				if (!failedResults.isEmpty()) {
					// The action must be fired from a Component, because the event source is cast
					// to find the parent window.
					Window parent = 
						GuiUtilities.getWindowForComponent((Component)event.getSource());
					FilterPersistenceException.newFilterTaskExceptionHandler(event)
							.handleExceptions(
								failedResults,
								new SwingUserPromptInterface(parent),
								null,
								title);		
				}
			}
		};
	}
	
	final TaskFuture<List<TaskResult<FilterItem>>>
	doShare(final Multimap<FilterItemListContainer, FilterListItem> selection) {
		List<TaskFuture<FilterItem>> taskFutures = Lists.newArrayList();
		for (FilterItemListContainer itemList : selection.keySet()) {
			for (FilterListItem item : selection.get(itemList)) {
				FilterItem filterItem = item.getFilterItem();
				if (filterItem.getTableFilterDefinition().isSystemFilter()) {
					// System filters are skipped
					continue;
				}
				TaskFuture<FilterItem> future = mFilterManager.shareFilter(filterItem);
				taskFutures.add(future);
				// On success, the item is replaced in the container it was selected from, so that
				// list shows the filter with its new scope.
				future.onSuccess(createScopeChangedResultHandler(itemList, item));
			}
		}
		
		// Only non-system filters contribute futures. A selection made up only of system filters
		// yields an empty task list.
		return TaskFutures.collectAllResults(taskFutures, Invoker.EVENT_THREAD_INVOKER);
	}
	
	private static TaskResultHandler<FilterItem>
	createScopeChangedResultHandler(final FilterItemListContainer container, final FilterListItem item) {
		return new TaskResultHandler<FilterItem>() {
			public void handle(final FilterItem changedItem) {
				FilterItemContainerModelUtils.replaceFilterListItem(container, item,
						new FilterListItem(changedItem));
			}
		};
	}
	
	/**
	 * Create the action that unshares the selected filters.
	 * 
	 * @param isDeleteFilterConfirmationNeeded Whether the action is created.
	 * @return Unshare button {@code Action}, or {@code Optional.absent()} if
	 *         {@code isDeleteFilterConfirmationNeeded} is {@code false}
	 */
	private Optional<Action> createUnshareAction(final boolean isDeleteFilterConfirmationNeeded) {
		// The unshare action exists only when this flag is true. Otherwise getUnshareFilterAction
		// returns Optional.absent().
		if (!isDeleteFilterConfirmationNeeded) {
			return Optional.absent();
		}
		
		return Optional.of(
			ActionBuilder.createAction(UNSHARE_BUTTON, UNSHARE_ACTION_COMMAND, null, null,
					UNSHARE_BUTTON_DESCRIPTION, null, null, new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					final Multimap<FilterItemListContainer, FilterListItem> selection =
						getSelectedItemsByFilterList();
					if (selection.isEmpty()) {
						return;
					}
					
					if (!FilterUtilities.validateChangeFiltersScope(
								extractFilterItems(selection.values()),
								UNSHARED,
								UNSHARE_CONFIRMATION_MESSAGE,
								UNSHARE_CONFIRMATION_DIALOG_TITLE,
								SwingUtilities.getWindowAncestor(mHiddenFiltersTable))) {
						return;
					}
					
					doUnshare(selection).onSuccess(createMultiItemResultHandler(e,
							FilteringLocalization.getString("FilterOptionsActionsImpl.UnshareFilters.DialogTitle")));
				}
			}));
	}
	
	final TaskFuture<List<TaskResult<FilterItem>>>
	doUnshare(final Multimap<FilterItemListContainer, FilterListItem> selection) {
		List<TaskFuture<FilterItem>> taskFutures = Lists.newArrayList();
		for (FilterItemListContainer itemList : selection.keySet()) {
			for (FilterListItem item : selection.get(itemList)) {
				FilterItem filterItem = item.getFilterItem();
				if (filterItem.getTableFilterDefinition().isSystemFilter()) {
					// System filters are skipped
					continue;
				}
				TaskFuture<FilterItem> future = mFilterManager.unshareFilter(filterItem);
				taskFutures.add(future);
				// Same as sharing: each success replaces the item in its own container with the
				// unshared version.
				future.onSuccess(createScopeChangedResultHandler(itemList, item));
			}
		}
		
		return TaskFutures.collectAllResults(taskFutures, Invoker.EVENT_THREAD_INVOKER);
	}
	
	static Collection<FilterItem>
	extractFilterItems(Collection<FilterListItem> filterListItems) {
		// The ImmutableSet drops duplicates while keeping first-seen order. A filter reached from
		// both lists is counted once in the confirmation.
		return ImmutableSet.copyOf(CollectionUtilities
				.collect(filterListItems, new Function<FilterListItem, FilterItem>() {
					public FilterItem apply(FilterListItem listItem) {
						return listItem.getFilterItem();
					}
				
				}));
	}
	
	//------------------------------
	// Protected/package methods
	//------------------------------
	
	static void updateSelection(final int index, final FilterItemListContainer list) {
		// Keeps a selection after items leave the list. An index of -1 or one past the end falls
		// back to the last filter. Example: with 5 filters and index 4 selected, hiding it leaves
		// 4 filters, 4 >= 4, so index 3 is selected. An empty list clears the selection.
		int totalFiltersCount = list.getNumberOfFilters();
		if (totalFiltersCount == 0) {
			list.clearSelection();
		} else {
			int selectedIndex = index;
			if (index < 0 || index >= totalFiltersCount) {
				selectedIndex = totalFiltersCount - 1;
			}
			list.selectIndex(selectedIndex);
		}
	}
	
	/**
	 * Replace the original filter item with the renamed filter and update the selected index.
	 */
	static void replaceAndSelectFilter(
			final FilterItemListContainer filterList,
			final FilterListItem originalFilterItem,
			final FilterListItem renamedFilterItem) {
		
		FilterItemContainerModelUtils.replaceFilterListItem(
				filterList,
				originalFilterItem,
				renamedFilterItem);
		// Selection is set on the new item, because the original item is no longer in the list
		// after the replacement.
		filterList.selectItem(renamedFilterItem);
	}
	
	/**
	 * Remove all the selected items from the source filter list and add them to the destination 
	 * filter list.
	 */
	static void transferSelectedItems(
			final FilterItemListContainer source,
			final FilterItemListContainer destination) {
		
		// Each item is removed from the source before it is added to the destination, so no item
		// sits in both lists at once.
		for (FilterListItem item : source.getSelectedFilterItems()) {
			FilterItemContainerModelUtils.removeFilterListItem(source, item);
			FilterItemContainerModelUtils.addFilterListItem(destination.getDataModel(), item);
		}
	}
	
	/**
	 * Return the selected filter item.
	 * 
	 * @return The first of the selected filter items in the current filters list or <code>null</code>
	 *         if no filter is selected.
	 */
	static FilterListItem getSelectedItem(final FilterList currentFiltersList) {
		List<FilterListItem> selectedItems = currentFiltersList.getSelectedFilterItems();
		// Returns null when nothing is selected. Callers must check for null before using the
		// result.
		if (selectedItems.isEmpty()) {
			return null;
		}
		
		return selectedItems.iterator().next();
	}
	
	
	//------------------------------
	// Public methods
	//------------------------------
	@Override
	public Action getShowFilterAction() {
		return mShowAction;
	}

	@Override
	public Action getHideFilterAction() {
		return mHideAction;
	}

	@Override
	public Action getDeleteFilterAction() {
		return mDeleteAction;
	}

	@Override
	public Action getMoveDownFilterAction() {
		return mMoveDownAction;
	}

	@Override
	public Action getMoveUpFilterAction() {
		return mMoveUpAction;
	}

	@Override
	public Action getRenameFilterAction() {
		return mRenameAction;
	}
	
	/**
	 * Share the selected filters.
	 * 
	 * @return if isDeleteFilterConfirmationNeeded of constructor is false , return 
	 * {@code Optional.absent()}. 
	 */
	@Override
	public Optional<Action> getShareFilterAction() {
		return mShareAction;
	}

	/**
	 * Unshare the selected filters.
	 * 
	 * @return if isDeleteFilterConfirmationNeeded of constructor is false , return 
	 * {@code Optional.absent()}. 
	 */
	@Override
	public Optional<Action> getUnshareFilterAction() {
		return mUnshareAction;
	}
	
}
