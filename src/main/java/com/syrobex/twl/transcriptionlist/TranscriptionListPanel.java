/*
 * Shows a transcriptionist worklist in a Swing table and keeps it filled from a periodic searcher,
 * whose results reach handleSearchResult through a listener created here. The constructor wires
 * the parts in a fixed order: collaborators, then session and search listeners, the optional
 * next-item command, the filter panel and filters, then table listeners and accelerators, then the
 * shared action context, then the first search. Every table action gets this panel as its callback
 * through one context. Opening or locking an item goes through the TranscriptionControl set by
 * setTranscriptionControl. Session events stop and restart the searcher, and handleSessionClosed
 * tears it down.
 */
package com.syrobex.twl.transcriptionlist;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities;

import DataStructures.GuavaToJavaUtils;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.desktoputilities.engine.ui.StatusPanel;
import com.syrobex.lib.desktoputilities.filtering.AbstractTableFilters;
import com.syrobex.lib.desktoputilities.filtering.DesktopFilterController;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FilterPanelBuilder;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.TodaysFilterModel;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.table.AbstractTableBehavior;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.totranscribe.ToTranscribeExceptionHandler;
import com.syrobex.twl.totranscribe.nextitemcommand.DefaultNextItemCommand;
import com.syrobex.twl.totranscribe.nextitemcommand.NextItemCallback;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionItemProviderFactory;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionNextItemCommand;
import com.syrobex.twl.totranscribe.nextitemcommand.WorklistLockingErrorHandler;
import com.syrobex.twl.transcribed.TranscribedExceptionHandler;
import com.syrobex.twl.transcriptionlist.table.TranscriptionistWorklistPanelBuilderParameters;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.decorator.PipelineEvent;
import org.jdesktop.swingx.decorator.PipelineListener;

/**
 * Implements the panel interface that table actions call back into; createActionContext hands this
 * instance to every action as its table callback.
 */
@SuppressWarnings("PMD.GodClass")
public class TranscriptionListPanel implements ToTranscribePanelInterface {
	/**
	 * The table also serves as the TableSelection that getSelection and the action context expose,
	 * so actions read the same selection the user sees.
	 */
	final TranscriptionListTable mTranscriptionListTable;

	private final SessionIdListener mSessionIdListener;
	private final SessionIdTracker mSessionIdTracker;

	/**
	 * Stays null until setTranscriptionControl is called; bringToFront checks for null, while the
	 * open and lock paths call it directly.
	 */
	TranscriptionControl mControl = null;
	private final DesktopFilterController mFilterController;
	/**
	 * Kept in a field so handleSessionClosed can remove the exact instance that was registered
	 * with the searcher.
	 */
	private WorklistSearchListener<TranscriptionistQueryResult> mTableSearchListener;
	final PeriodicWorklistItemSearcher<TranscriptionistQueryResult> mItemSearcher;
	private final JPanel mFilterPanel;
	final StatusPanel mStatus;
	/**
	 * The tracker receives this listener through addWeakListener, so this field is what keeps the
	 * listener reachable for as long as the panel exists; the same pattern holds for
	 * mSessionIdListener.
	 */
	private LocalStateListener<TranscriptionistItemId, LocalTranscriptionState> mListener;
	private final LocalTranscriptionStateTracker mTracker;
	private final String mCurrentUsername;

	final AbstractTableBehavior<TranscriptionistWorklistItem, ToTranscribePanelInterface> mTranscriptionListBehavior;
	final TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface> mActionContext;
	private final String mPanelUiName;
	/**
	 * An empty Optional turns off next-item handling: the constructor skips initialize and
	 * setNextItemAlgorithm does nothing.
	 */
	private final Optional<TranscriptionNextItemCommand> mNextItemCommand;

	/**
	 * Applied to every search result list before it reaches the table model, so rows it rejects
	 * are never shown or counted.
	 */
	private final Predicate<TranscriptionistWorklistItem> mSearchResultFilter;

	private final TranscriptionListPanelUtils.TranscriptionistLookup mTranscriptionistLookup;

	private final UserPromptInterface mUserPromptInterface;

	/**
	 * The order of steps matters: the filter panel needs the table and controller, actions need
	 * the context built after the listeners, and the periodic search starts only once everything
	 * that consumes its results is in place.
	 */
	public TranscriptionListPanel(final TranscriptionistWorklistPanelBuilderParameters parameters,
								  final TranscriptionListTable table,
								  final PeriodicWorklistItemSearcher<TranscriptionistQueryResult> itemSearcher,
								  final Predicate<TranscriptionistWorklistItem> searchResultFilter,
								  final AbstractTableFilters tableFilters,
								  final AbstractTableBehavior<TranscriptionistWorklistItem, ToTranscribePanelInterface> behavior,
								  final DesktopFilterController tableFilterController,
								  final FilterManager filterManager,
								  final TodaysFilterModel todaysFilterModel,
								  final GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder,
								  final String currentUserName,
								  final String panelUiName,
								  final Optional<TranscriptionNextItemCommand> nextItemCommand,
								  final UserPromptInterface userPromptInterface) {
		mTracker = parameters.mTracker;
		mTranscriptionListTable = table;
		mCurrentUsername = currentUserName;
		mStatus = new StatusPanel(behavior.getRefreshAction());

		mSessionIdTracker = parameters.mSessionIdTracker;

		mItemSearcher = itemSearcher;
		// A null predicate fails here at construction rather than on the first search result.
		mSearchResultFilter = Preconditions.checkNotNull(searchResultFilter);

		mTranscriptionListBehavior = behavior;
		mFilterController = tableFilterController;
		mPanelUiName = panelUiName;

		// The Optional itself must be non-null; an empty Optional is allowed and means there is no
		// next-item command.
		mNextItemCommand = java.util.Objects.requireNonNull(nextItemCommand);

		mUserPromptInterface = java.util.Objects.requireNonNull(userPromptInterface);

		// Register for future events
		mSessionIdListener = createSessionIdListener();
		mSessionIdTracker.addWeakSessionIdListener(mSessionIdListener);
		mTableSearchListener = createItemSearchListener();
		mItemSearcher.addWorklistSearchListener(mTableSearchListener);
		if (mNextItemCommand.isPresent()) {
			// The provider factory is built from the same table, tracker and user name that the
			// transcribability checks use.
			mNextItemCommand.get().initialize(
					createNextItemCallback(),
					TranscriptionItemProviderFactory.createFactory(mTranscriptionListTable, parameters.mTracker, currentUserName)
			);
		}
		mFilterPanel = FilterPanelBuilder.buildFilterPanel(mTranscriptionListTable, mFilterController, filterManager,
				todaysFilterModel, tableFilters.getColumnFilterValueConverter(), null,
				parameters.mUserCanManageWorklistFilters);
		mTranscriptionistLookup = TranscriptionListPanelUtils.createTranscriptionistLookup(
				parameters.mTranscriptionistDataService.getTranscribingUsersProvider());

		// Setup the listeners at last.
		TranscriptionListPanelUtils.setupFilterListeners(mTranscriptionListTable, mFilterController, filterManager,
				filterMatchExpressionBuilder);

		// Per the trace text, init loads the saved filters from preferences and refresh applies
		// them before any results arrive.
		DebugUtilities.printTrace(">> Initializing " + getPanelUiName() + " panel. Filter Controller and Loading the filters from preferences.");
		mFilterController.init();
		mFilterController.refresh();
		setupListeners();
		setupAcceleratorKeys();

		// Created after the listeners; setContextForActions then gives every action from
		// getAllActions this one context.
		mActionContext = createActionContext();
		setContextForActions(
				mTranscriptionListBehavior.getAllActions(),
				mActionContext
		);

		// Initialization should start the query.
		mItemSearcher.startPeriodicSearch(true);
		// Registered last. When any item's local state becomes DONE, the list is re-queried
		// instead of waiting for the next periodic cycle.
		mListener = new LocalStateListener<TranscriptionistItemId, LocalTranscriptionState>() {
			@Override
			public void stateChanged(final LocalStateEvent<TranscriptionistItemId, LocalTranscriptionState> event) {
				if (LocalTranscriptionState.DONE.equals(event.getLocalState())) {
					mItemSearcher.refresh();
				}
			}
		};
		mTracker.addWeakListener(mListener);
	}

	@Override
	public String getPanelUiName() {
		return mPanelUiName;
	}

	@Override
	public JComponent getTable() {
		return mTranscriptionListTable;
	}

	@Override
	public void setTranscriptionControl(final TranscriptionControl control) {
		mControl = control;
	}

	@Override
	public void handleSessionClosed() {
		// The session listener is removed first, so a later sessionIdRenewed cannot restart a
		// searcher that is about to be disposed.
		mSessionIdTracker.removeSessionIdListener(mSessionIdListener);

		mStatus.stopSearch();
		mItemSearcher.dispose();
		mItemSearcher.removeListener(mTableSearchListener);
	}

	@Override
	public TableSelection<TranscriptionistWorklistItem> getSelection() {
		return mTranscriptionListTable;
	}

	@Override
	public void setNextItemAlgorithm(DefaultNextItemCommand.NextItemAlgorithm algorithm) {
		if (mNextItemCommand.isPresent()) {
			mNextItemCommand.get().setNextItemAlgorithm(algorithm);
		}
	}

	/**
	 * The next-item command calls back here: loadItem selects and locks a table item by id, and
	 * bringToFront raises an already open item.
	 */
	private NextItemCallback<TranscriptionistItemId, UniversalTranscriptionItemId> createNextItemCallback() {
		return new NextItemCallback<TranscriptionistItemId, UniversalTranscriptionItemId>() {
			@Override
			public void loadItem(final TranscriptionistItemId id, final WorklistLockingErrorHandler<TranscriptionistItemId> handler) {
				// The caller must already be on the event thread; the work is still queued with
				// invokeLater, so it runs after the current event finishes.
				EventQueueUtilities.ensureEventDispatcherThread();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						Optional<TranscriptionistWorklistItem> item = getItem(id);
						// If the id is not in the current table model, the handler is told through
						// lockError and the selection stays untouched.
						if (!item.isPresent()) {
							handler.lockError("Unable to find the item from the table", id);
							return;
						}
						// Clearing first leaves exactly this item selected before the lock
						// attempt.
						mTranscriptionListTable.clearSelection();
						mTranscriptionListTable.setSelectedItem(item.get());
						// Both failure types go to the same handler with the exception message, so
						// the command sees one kind of lock error.
						try {
							mControl.openAndAcquireLock(item.get());
						} catch (IllegalStateException e) {
							handler.lockError(e.getMessage(), id);
						} catch (ServiceException e) {
							handler.lockError(e.getMessage(), id);
						}
					}
				});
			}

			@Override
			public void bringToFront(final UniversalTranscriptionItemId id) {
				EventQueueUtilities.ensureEventDispatcherThread();
				if (mControl != null) {
					mControl.makeCurrent(id);
				}
			}

			// Looks the id up in the table model and converts the Guava Optional it returns into a
			// java.util.Optional.
			final Optional<TranscriptionistWorklistItem> getItem(final TranscriptionistItemId id) {
				return GuavaToJavaUtils.guavaToJavaOptional(mTranscriptionListTable.getModel().getAssociatedItem(id));
			}
		};
	}

	/**
	 * Each callback asserts that it runs on the event dispatch thread before it touches the status
	 * panel or the table.
	 */
	private WorklistSearchListener<TranscriptionistQueryResult> createItemSearchListener() {
		return new WorklistSearchListener<TranscriptionistQueryResult>() {

			@Override
			public void handleSearchResults(final WorklistItemSearchResult<TranscriptionistQueryResult> searchResult) {
				EventQueueUtilities.ensureEventDispatcherThread();
				TranscriptionListPanel.this.handleSearchResult(searchResult);
			}

			@Override
			public void handleSearchFailure(final Exception exception) {
				EventQueueUtilities.ensureEventDispatcherThread();
				// On failure only the status area and the log change; the rows from the last
				// successful search stay on screen.
				mStatus.searchFailed(TranscriptionLocalization.getString("TranscriptionListPanel.ErrorRefresingWorklist.Message"));
				DebugManager.getDefault().printException("Error while querying worklist service.", exception);
			}

			@Override
			public void searchStarted() {
				EventQueueUtilities.ensureEventDispatcherThread();
				mStatus.searchStarted();
			}
		};
	}

	@VisibleForTesting
	final void handleSearchResult(WorklistItemSearchResult<TranscriptionistQueryResult> searchResult) {
		EventQueueUtilities.ensureEventDispatcherThread();

		final List<TranscriptionistWorklistItem> worklistItems = searchResult.getMatchResult().getResult().getItems().stream()
				.filter(mSearchResultFilter)
				.collect(Collectors.toList());

		// The selection is captured as row objects, not indices, so it can be restored after the
		// model is replaced and rows have moved.
		final List<TranscriptionistWorklistItem> selectedRowsAtScreenRefresh = mTranscriptionListTable.getSelectedRowObjects();

		mTranscriptionListTable.clearSelection();
		// Momentarily block notifications and disable listeners to make sure
		// that selection does not get changed temporarily
		mTranscriptionListTable.setSelectionIsAdjusting(true);
		mTranscriptionListTable.getSelectionModel().setValueIsAdjusting(true);
		mTranscriptionListTable.getModel().replaceItems(worklistItems);
		mTranscriptionListTable.getSelectionModel().setValueIsAdjusting(false);
		mTranscriptionListTable.setSelectionIsAdjusting(false);

		// Refresh selection for previously selected rows
		mTranscriptionListTable.selectRows(selectedRowsAtScreenRefresh);

		DebugManager.getDefault().printTrace("Displaying " + worklistItems.size() + " orders on '" + getPanelUiName() + "' worklist");

		mStatus.setWorklistSize(worklistItems.size());
		mStatus.searchDone();

		// Runs after the model is replaced so the filter controller's order count reflects the new
		// rows.
		mFilterController.refreshOrderCountStatus();
	}

	private void setupListeners() {

		// Reacts only to settled changes from the table's own selection model while row selection
		// is allowed. The view row is converted to a model row because sorting and filtering
		// reorder the view, and a missing row or item skips the action update.
		mTranscriptionListTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				if (event.getValueIsAdjusting() || mTranscriptionListTable.getSelectionIsAdjusting()) {
					return;
				}
				if ((event.getSource() == mTranscriptionListTable.getSelectionModel()) && mTranscriptionListTable.getRowSelectionAllowed()) {
					final int selectedViewRow = mTranscriptionListTable.getSelectedRow();
					if (selectedViewRow < 0) { // selection got filtered away
						return;
					}

					final int selectedModelRow = mTranscriptionListTable.convertRowIndexToModel(selectedViewRow);
					final TranscriptionistWorklistItem order = mTranscriptionListTable.getModel().getWorklistItem(selectedModelRow);
					if (order == null) {
						return;
					}

					updateActionsState();
				}
			}
		});

		// Fires the behaviour's double-click action only for a click count of exactly 2, with an
		// item selected and a row under the pointer.
		mTranscriptionListTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent event) {
				if (event.getClickCount() != 2) {
					return;
				}
				if (!mTranscriptionListTable.isItemSelected()) {
					return;
				}
				if (!mTranscriptionListTable.rowExistsAt(event.getPoint())) {
					return;
				}
				fireAction(mTranscriptionListBehavior.getDoubleClickAction(), event);
			}
		});

		// Right-click keeps an existing multi-selection when the clicked row is part of it;
		// otherwise it selects only the clicked row, then shows a popup built from the shared
		// action context.
		mTranscriptionListTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent event) {
				if (!SwingUtilities.isRightMouseButton(event)) {
					return;
				}
				if (!mTranscriptionListTable.rowExistsAt(event.getPoint())) {
					return;
				}
				// rowAtPoint and getSelectedRows both give view indices, so the membership test
				// compares like with like.
				final int clickedRowIndexInModel = mTranscriptionListTable.rowAtPoint(event.getPoint());
				final ListSelectionModel selectionModel = mTranscriptionListTable.getSelectionModel();

				final Set<Integer> selectedRowSet = new HashSet<Integer>();
				for (final int rowIndexInModel : mTranscriptionListTable.getSelectedRows()) {
					selectedRowSet.add(rowIndexInModel);
				}

				if (!selectedRowSet.contains(clickedRowIndexInModel)) {
					selectionModel.setSelectionInterval(
							clickedRowIndexInModel,
							clickedRowIndexInModel);
				}

				final JPopupMenu menu = mTranscriptionListBehavior.buildRightClickPopupMenu(mActionContext);
				menu.show(mTranscriptionListTable, event.getX(), event.getY());
			}
		});

		// After a sort-order change, the selected row is scrolled to the centre; only a selected
		// index above zero is centred.
		mTranscriptionListTable.getFilters().addPipelineListener(new PipelineListener() {
			@Override
			public void contentsChanged(PipelineEvent event) {
				if (event.getType() == PipelineEvent.SORT_ORDER_CHANGED) {
					int selectedRow = mTranscriptionListTable.getSelectedRow();
					if (selectedRow > 0) {
						GuiUtilities.centerRow(mTranscriptionListTable, selectedRow);
					}
				}
			}
		});
	}

	/**
	 * Every action's accelerator goes into the table's default input map and works while the table
	 * has focus; the refresh action also goes into the WHEN_IN_FOCUSED_WINDOW map, so it works
	 * anywhere in the window.
	 */
	private void setupAcceleratorKeys() {
		for (final Action action : mTranscriptionListBehavior.getAllActions()) {
			GuiUtilities.installAccelerator(
					action,
					mTranscriptionListTable.getActionMap(),
					mTranscriptionListTable.getInputMap()
			);
		}

		GuiUtilities.installAccelerator(
				mTranscriptionListBehavior.getRefreshAction(),
				mTranscriptionListTable.getActionMap(),
				mTranscriptionListTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
		);
	}

	@Override
	public void fireTranscriptionRequest(final TranscriptionistWorklistItem item) {
		if (item == null) {
			return;
		}
		if (!couldBeTranscribable(item)) {
			DebugUtilities.printTrace("User tried to open an item that could not be dictated because it is " +
					"locked or reserved by someone else: " + item.getDictationId() + ". The item was not opened.");
			String ownerName = item.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName);
			TranscriptionState state = item.getProperty(TranscriptionistWorklistItem.TranscriptionState);
			ToTranscribeExceptionHandler.showLockWarning(mUserPromptInterface, mTranscriptionistLookup, ownerName, state);
			return;
		}
		try {
			mControl.openAndAcquireLock(item);
		} catch (ServiceException e) {
			ToTranscribeExceptionHandler.handleStartTranscriptionException(e, mItemSearcher, mTranscriptionistLookup, mUserPromptInterface);
		}
	}

	@Override
	public void fireTranscriptionEditRequest(final TranscriptionistWorklistItem item) {
		if (item == null) {
			return;
		}
		if (!couldBeEditable(item)) {
			DebugUtilities.printTrace("User tried to open an item that could not be edited because it is " +
					"signed or being edited by someone else: " + item.getDictationId() + ". The item was opened in read only mode.");
			mControl.open(item);
			return;
		}
		try {
			mControl.openAndAcquireLock(item);
		} catch (ServiceException e) {
			TranscriptionControl control = mControl;
			TranscribedExceptionHandler.handleStartEditException(item, e, control::open, mTranscriptionListTable, mTranscriptionistLookup);
		}
	}

	@Override
	public boolean couldBeTranscribable(TranscriptionistWorklistItem orderInfo) {
		return TranscriptionistWorklistItemUtils.couldBeTranscribable(orderInfo, mTracker, mCurrentUsername);
	}

	/**
	 * Gives each action in the set the same context instance.
	 */
	private static void setContextForActions(
			final Set<TableAction<TranscriptionistWorklistItem, ToTranscribePanelInterface>> actions,
			final TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface> context) {
		for (final TableAction<TranscriptionistWorklistItem, ToTranscribePanelInterface> action : actions) {
			action.setContext(context);
		}
	}

	@Override
	public boolean couldBeEditable(TranscriptionistWorklistItem orderInfo) {
		return TranscriptionistWorklistItemUtils.couldBeEditable(orderInfo, mTracker, mCurrentUsername);
	}

	//////////////////////////////
	// Private method
	//////////////////////////////
	private TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface> createActionContext() {
		// Actions use the table as their dialog parent and selection, and this panel as the
		// callback for opening items.
		return new TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface>() {
			@Override
			public JComponent getComponentToUseAsDialogParent() {
				return mTranscriptionListTable;
			}

			@Override
			public ToTranscribePanelInterface getTableCallback() {
				return TranscriptionListPanel.this;
			}

			@Override
			public TableSelection<TranscriptionistWorklistItem> getTableSelection() {
				return mTranscriptionListTable;
			}
		};
	}

	@VisibleForTesting
	final void updateActionsState() {
		for (final TableAction<TranscriptionistWorklistItem, ToTranscribePanelInterface> action : mTranscriptionListBehavior.getAllActions()) {
			action.updateState();
		}
	}

	/**
	 * Turns a mouse event into an ActionEvent with the same source and id, carrying the action's
	 * own ACTION_COMMAND_KEY value as its command.
	 */
	static void fireAction(final Action action, final MouseEvent event) {
		action.actionPerformed(
				new ActionEvent(
						event.getSource(),
						event.getID(),
						(String) action.getValue(Action.ACTION_COMMAND_KEY)));
	}

	/**
	 * Searching pauses while the session id is invalid and resumes with the same
	 * startPeriodicSearch call the constructor uses once a new id is issued.
	 */
	private SessionIdListener createSessionIdListener() {
		return new SessionIdListener() {
			@Override
			public void sessionIdWillInvalidate() {
				// stop updating the list with the old dog-tag
				mItemSearcher.stopPeriodicSearch();
			}

			@Override
			public void sessionIdRenewed() {
				// start updating the list with the new dog-tag
				mItemSearcher.startPeriodicSearch(true);
			}
		};
	}

	@Override
	public JComponent getStatusArea() {
		return mStatus;
	}

	@Override
	public JComponent getFilterPanel() {
		return mFilterPanel;
	}

	@Override
	public void refreshResults() {
		mItemSearcher.refresh();
	}
}
