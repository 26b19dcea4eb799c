/*
 * Base Swing worklist panel that joins a periodic order searcher to a table, status panel,
 * optional filter panel, preview area, tab header and next-order command. Each search result
 * passes through the search-result filter and the local order state, replaces the table content,
 * and then updates the tab header listeners, status size and filter counts. Table selection drives
 * the preview area, and mouse clicks drive the behaviour's actions and popup menu. The
 * fire…Request methods hand work to the WorkflowWorklistControl, which setWorklistControl must
 * supply before any of them runs. When the session closes, the searcher is disposed; subclasses
 * react to visibility through visibilityChangedImpl.
 */
package com.syrobex.rwl.todo.table;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static GuiUtilities.Util.GuiUtilities.installAccelerator;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Lists.newArrayList;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.desktoputilities.engine.ui.StatusPanel;
import com.syrobex.lib.desktoputilities.filtering.DesktopFilterController;
import com.syrobex.lib.desktoputilities.filtering.FilterPanelBuilder;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableItemRemover;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.todo.RadWorklistToDoLocalization;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.TodoPanelUtils.TableContentUpdateListener;
import com.syrobex.rwl.todo.table.TodoPanelUtils.UsableItemCounter;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;
import com.syrobex.worklist.workflow.WorkflowWorklistLockProcessedNotifier;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.decorator.PipelineEvent;
import org.jdesktop.swingx.decorator.PipelineListener;

public abstract class TodoPanel implements TodoPanelInterface {
	/**
	 * The table also serves as the selection, the dialog parent and the delegate for item removal.
	 */
	final TodoTable mTodoTable;
	/**
	 * True only while replaceContent runs, so the filter pipeline listener can tell new content
	 * apart from a user change of filters or sorting.
	 */
	private boolean mReplacingContent;
	final StatusPanel mStatusPanel;
	final PreviewArea mPreviewArea;
	/**
	 * Notified in the order added; the constructor registers the listener that feeds the preview
	 * area.
	 */
	private final List<WorklistOrderSelectionListener> mOrderSelectionListeners;

	/**
	 * Null until setWorklistControl is called; every fire…Request method dereferences it.
	 */
	private WorkflowWorklistControl mWorkflowWorklistControl;

	final PeriodicWorklistItemSearcher<WorklistQueryResult> mOrderSearcher;
	/**
	 * Absent means no filter panel is built and no order count is refreshed after content changes.
	 */
	private final Optional<TodoFilterController> mFilterController;
	private final WorklistDataService mWorklistDataService;

	private final TodoTableNextOrderCommand mOrderCommand;
	private final WorklistSearchListener<WorklistQueryResult> mTableSearchListener;
	/**
	 * Receive success after every content replacement or item removal, and failure after a failed
	 * search.
	 */
	private final List<TableContentUpdateListener> mTableContentUpdateListeners;
	/**
	 * Starts false, so selection events are ignored until visibilityChanged(true) has run.
	 */
	protected boolean mLastVisibleState;

	private final CounterTabHeader mTabHeader;
	private final Optional<JComponent> mFilterPanel;
	private final WorklistTabSelector mTabSelector;
	final TodoPanelBehavior mTodoBehavior;
	private final String mPanelUiName;
	final TableActionContext<WorklistOrder, TodoPanelInterface> mActionContext;
	private final TodoPanelSearchResultFilter mOrderFilter;
	private final SessionIdListener mSessionIdListener;
	private final SessionIdTracker mSessionIdTracker;
	private final OrderLinker mOrderLinker;
	private final TodoPanelId mPanelId;
	final PrefixLogger mLogger;
	/**
	 * Captured in the constructor and restored when a lock finishes or is cancelled.
	 */
	Cursor mDefaultMouseCursor;

	public TodoPanel(TodoPanelId panelId, WorklistPanelBuilderParameters builderParameters, CounterTabHeader tabHeader,
			PreviewArea previewArea, WorklistTabSelector tabSelector, UsableItemCounter nextOrderCommand,
			GenericFilterMatchExpressionBuilder filterToSqlWhereClauseBuilder,
			PeriodicWorklistItemSearcher<WorklistQueryResult> orderSearcher, AbstractWorklistTableFilters tableFilters,
			TodoPanelBehavior todoBehavior, Optional<TodoFilterController> filterController, TodoTable todoTable,
			TodoPanelSearchResultFilter orderFilter, String panelUiName, OrderLinker orderLinker) {
		// Passes no last-opened-item action and no trigger states, so local state changes only
		// repaint the table and never start a search.
		this(panelId, builderParameters, tabHeader, previewArea, tabSelector, nextOrderCommand,
				filterToSqlWhereClauseBuilder, orderSearcher, tableFilters, todoBehavior, filterController, todoTable,
				orderFilter, panelUiName, orderLinker, null, Lists.<LocalState>newArrayList());
	}

	public TodoPanel(TodoPanelId panelId, WorklistPanelBuilderParameters builderParameters, CounterTabHeader tabHeader,
			PreviewArea previewArea, WorklistTabSelector tabSelector, UsableItemCounter nextOrderCommand,
			GenericFilterMatchExpressionBuilder filterToSqlWhereClauseBuilder,
			PeriodicWorklistItemSearcher<WorklistQueryResult> orderSearcher, AbstractWorklistTableFilters tableFilters,
			TodoPanelBehavior todoBehavior, Optional<TodoFilterController> filterController, TodoTable todoTable,
			TodoPanelSearchResultFilter orderFilter, String panelUiName, OrderLinker orderLinker,
			Action lastOpenedItemCommand, List<LocalState> localStateTriggers) {
		this.mPanelId = checkNotNull(panelId);
		mSessionIdTracker = builderParameters.mSessionIdTracker;
		mTabHeader = tabHeader;
		mPreviewArea = previewArea;
		mTabSelector = tabSelector;
		mTodoBehavior = todoBehavior;
		mOrderSearcher = orderSearcher;
		mTodoTable = todoTable;
		mFilterController = checkNotNull(filterController);
		mWorklistDataService = builderParameters.mWorklistDataService;
		mOrderFilter = orderFilter;
		this.mPanelUiName = panelUiName;
		mOrderLinker = orderLinker;

		mWorkflowWorklistControl = null;
		mTableContentUpdateListeners = Lists.newArrayList();

		LocalOrderStateTracker localOrderStateTracker = builderParameters.mStateTracker;
		// Built here but registered at the searcher only below; it captures the state tracker that
		// is used to filter every result.
		mTableSearchListener = createOrderSearchListener(localOrderStateTracker);

		mOrderSelectionListeners = new ArrayList<WorklistOrderSelectionListener>();
		// Registered before startPeriodicSearch at the end of the constructor, so the first
		// results already reach the table.
		mOrderSearcher.addWorklistSearchListener(mTableSearchListener);

		mStatusPanel = new StatusPanel(todoBehavior.getRefreshAction());
		// Returns absent when no filter controller is given; otherwise it also loads the saved
		// filters.
		mFilterPanel = buildAndInitFilterPanel(builderParameters, filterToSqlWhereClauseBuilder, tableFilters,
				lastOpenedItemCommand, filterController, todoTable, mPanelUiName);
		// A set, because the state listener only tests membership; duplicate trigger states
		// collapse.
		Set<LocalState> localStateTriggersSet = new HashSet<LocalState>(localStateTriggers);
		setupListeners(localOrderStateTracker, localStateTriggersSet);

		setupAcceleratorKeys();
		// The next-order command works for the current user of the data service.
		mOrderCommand = new TodoTableNextOrderCommand(this, mTodoTable, mWorklistDataService.getUser().getUsername(),
				localOrderStateTracker);

		mSessionIdListener = createSessionIdListener();
		// The listener is kept in a field so that handleSessionClosed can remove the same
		// instance.
		mSessionIdTracker.addWeakSessionIdListener(mSessionIdListener);
		addTableContentUpdateListener(createTabHeaderRefresher(nextOrderCommand, localOrderStateTracker));

		mActionContext = createTodoActionContext();
		// Every behaviour action gets the same context, which gives it the table selection and
		// this panel as callback.
		setContextForActions(mTodoBehavior.getAllActions(), mActionContext);

		mPreviewArea.clearActiveWorklistOrder();
		mOrderSearcher.startPeriodicSearch(true);
		// Read before any lock request can switch the table to the wait cursor.
		mDefaultMouseCursor = mTodoTable.getCursor();
		mLogger = PrefixLogger.createWithSimpleName(this);
	}

	public PeriodicWorklistItemSearcher<WorklistQueryResult> getOrderSearcher() {
		return mOrderSearcher;
	}

	@Override
	public TodoPanelId getPanelId() {
		return mPanelId;
	}

	@Override
	public JComponent getStatusArea() {
		return mStatusPanel;
	}

	@Override
	public Optional<JComponent> getFilterPanel() {
		return mFilterPanel;
	}

	@Override
	public JComponent getTable() {
		return mTodoTable;
	}

	@Override
	public TabHeader getTabHeader() {
		return mTabHeader;
	}

	@Override
	public TodoTableNextOrderCommand getNextOrderCommand() {
		return mOrderCommand;
	}

	@Override
	public void setWorklistControl(WorkflowWorklistControl worklistControl) {
		mWorkflowWorklistControl = worklistControl;
	}

	@Override
	public void handleSessionClosed() {
		// Reached from the session listener when the session id is about to become invalid;
		// afterwards the searcher delivers no more results.
		mSessionIdTracker.removeSessionIdListener(mSessionIdListener);
		mOrderSearcher.dispose();
		mStatusPanel.stopSearch();
	}

	@Override
	public void refreshResults() {
		// Results come back asynchronously through mTableSearchListener, not through this method.
		mOrderSearcher.refresh();
	}

	@Override
	public void selectWorklistTab() {
		mTabSelector.selectWorklistTab();
	}

	@Override
	public void setNextOrderMode(boolean groupMode) {
		mOrderCommand.setMode(groupMode);
	}

	@Override
	public void setLastOpenedItem(WorklistOrder lastOrderLock) {
		mOrderCommand.setLastOpenedItem(lastOrderLock);
	}

	@Override
	public void fireDictationRequest(UniversalWorkflowItemId universalOrderIdentifier, WorklistPatient patientName,
			WorklistLockingErrorHandler handler, OrderClosingTabListener listener) {
		ensureEventDispatcherThread();
		// The wait cursor stays until the notifier below reports the lock as processed or
		// cancelled.
		mTodoTable.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		WorkflowWorklistLockProcessedNotifier notifier = createLockProcessedNotifier();
		// The control methods take the patient as a DICOM formatted name string, not as the
		// patient object.
		String dicomFormatedPatientName = WorklistOrderUtils.extractDicomFormatedPatientName(patientName);
		mWorkflowWorklistControl.lockAndDictate(universalOrderIdentifier, dicomFormatedPatientName, handler, listener,
				notifier);
	}

	@Override
	public void fireOpenInUnknownModeRequest(OrderClosingTabListener listener,
			UniversalWorkflowItemId universalOrderIdentifier, WorklistPatient patientName, boolean overrideSelector) {
		ensureEventDispatcherThread();
		mWorkflowWorklistControl.startUnknownModeRequest(universalOrderIdentifier,
				WorklistOrderUtils.extractDicomFormatedPatientName(patientName), listener, overrideSelector);
	}

	@Override
	public void fireOpenInViewModeRequest(UniversalWorkflowItemId universalOrderIdentifier, WorklistPatient patientName,
			OrderClosingTabListener listener) {
		ensureEventDispatcherThread();
		String dicomFormatedPatientName = WorklistOrderUtils.extractDicomFormatedPatientName(patientName);
		mWorkflowWorklistControl.startViewRequest(universalOrderIdentifier, dicomFormatedPatientName, listener);
	}

	@Override
	public void fireOpenInPeerReviewModeRequest(UniversalWorkflowItemId universalOrderIdentifier,
			WorklistPatient patientName, OrderClosingTabListener listener) {
		ensureEventDispatcherThread();
		String dicomFormatedPatientName = WorklistOrderUtils.extractDicomFormatedPatientName(patientName);
		mWorkflowWorklistControl.startPeerReview(universalOrderIdentifier, dicomFormatedPatientName, listener);
	}

	@Override
	public void fireOpenForReportReviewModeRequest(UniversalWorkflowItemId universalOrderIdentifier,
			WorklistPatient patientName, OrderClosingTabListener listener) {
		ensureEventDispatcherThread();
		String dicomFormatedPatientName = WorklistOrderUtils.extractDicomFormatedPatientName(patientName);
		mWorkflowWorklistControl.startReportReviewRequest(universalOrderIdentifier, dicomFormatedPatientName,
				listener);
	}

	@Override
	public void fireCloseOrderEvent(UniversalWorkflowItemId id) {
		ensureEventDispatcherThread();
		mWorkflowWorklistControl.closeOrderRequest(id);
	}

	@Override
	public String getPanelUiName() {
		return mPanelUiName;
	}

	@Override
	public TableSelection<WorklistOrder> getSelection() {
		return mTodoTable;
	}

	@Override
	public TableItemRemover<WorklistOrder> getItemRemover() {
		// Each call wraps the table in a new remover, so a successful removal also refreshes
		// counters and the status size.
		return new TodoPanelItemRemover(mTodoTable);
	}

	private TableActionContext<WorklistOrder, TodoPanelInterface> createTodoActionContext() {
		// Dialogs opened by actions are parented on the table, and actions call back into this
		// panel.
		return new TableActionContext<WorklistOrder, TodoPanelInterface>() {

			@Override
			public JComponent getComponentToUseAsDialogParent() {
				return mTodoTable;
			}

			@Override
			public TodoPanelInterface getTableCallback() {
				return TodoPanel.this;
			}

			@Override
			public TableSelection<WorklistOrder> getTableSelection() {
				return mTodoTable;
			}
		};
	}

	private static void setContextForActions(Set<TableAction<WorklistOrder, TodoPanelInterface>> allActions,
			TableActionContext<WorklistOrder, TodoPanelInterface> context) {
		for (TableAction<WorklistOrder, TodoPanelInterface> action : allActions) {
			action.setContext(context);
		}
	}

	private WorklistSearchListener<WorklistQueryResult> createOrderSearchListener(
			final LocalOrderStateTracker localOrderStateTracker) {
		// Routes the searcher's three callbacks to the status panel and to the success and failure
		// handlers.
		return new WorklistSearchListener<WorklistQueryResult>() {

			@Override
			public void handleSearchResults(WorklistItemSearchResult<WorklistQueryResult> result) {
				handleSearchSuccess(result, localOrderStateTracker);
			}

			@Override
			public void handleSearchFailure(Exception e) {
				handleSearchFailed(e);
			}

			@Override
			public void searchStarted() {
				mStatusPanel.searchStarted();
			}
		};
	}

	final void handleSearchFailed(Exception e) {
		// Content listeners hear of the failure before the status panel shows the localized
		// message and the exception is logged.
		fireTableContentUpdateFailed(e);
		mStatusPanel.searchFailed(RadWorklistToDoLocalization.getString("TodoPanel.ErrorRefreshingWorklist.Message"));
		DebugManager.getDefault().printException("Error while querying worklist service.", e);
	}

	final void handleSearchSuccess(WorklistItemSearchResult<WorklistQueryResult> result,
			LocalOrderStateTracker localOrderStateTracker) {
		// Must run on the event thread, since it replaces Swing table content.
		ensureEventDispatcherThread();
		// The raw query result is first reduced by the search-result filter, which also consults
		// the local order states.
		replaceTableContent(mOrderFilter.filterOrders(result, localOrderStateTracker));
		mStatusPanel.searchDone();
	}

	private void replaceTableContent(List<WorklistOrder> allOrders) {
		
		DebugManager.getDefault().printTrace("Displaying " + allOrders.size() + " orders on '" + mPanelUiName + "' worklist");
		
		// Without this flag, the pipeline event raised by the new content would call
		// refreshResults and start another search after every result.
		mReplacingContent = true;
		mTodoTable.replaceContent(allOrders);
		mReplacingContent = false;
		handleTableContentReplaced();
	}

	final void handleTableContentReplaced() {
		// Listeners get a copy of the content, so they cannot change the table's list.
		fireTableContentUpdateSuccess(newArrayList(mTodoTable.getContent()));
		// The model row count counts every loaded order, not only the rows the view filters leave
		// visible.
		mStatusPanel.setWorklistSize(mTodoTable.getModel().getRowCount());
		if (mFilterController.isPresent()) {
			// Also runs after a single item is removed, keeping the filter counts in step.
			mFilterController.get().refreshOrderCountStatus();
		}
	}

	private void setupListeners(LocalOrderStateTracker localOrderStateTracker, final Set<LocalState> localStateTriggers) {
		mTodoTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent evt) {
				// Only the final event of a selection change is handled.
				if (evt.getValueIsAdjusting() || mTodoTable.getSelectionIsAdjusting()) {
					return;
				}

				// Selection changes are ignored while the panel is hidden.
				if (!mLastVisibleState) {
					return;
				}

				boolean rowSelectionAllowed = mTodoTable.getRowSelectionAllowed();
				// Only events of this table's own selection model are handled, and only while row
				// selection is on.
				if (evt.getSource() == mTodoTable.getSelectionModel() && rowSelectionAllowed) {
					int selectedRow = mTodoTable.getSelectedRow();
					// A negative row means nothing is selected, which clears the preview through
					// the deselection listeners.
					if (selectedRow < 0) {
						fireWorklistOrderDeselected();
					} else {
						// Sorting and filtering reorder rows, so the view row is mapped to the
						// model; for example, view row 0 may be model row 5 after a sort.
						int convertRowIndexToModel = mTodoTable.convertRowIndexToModel(selectedRow);
						WorklistOrder selectedOrder = mTodoTable.getModel().getWorklistOrder(convertRowIndexToModel);
						// With no order at that row, no event fires and the preview keeps its
						// previous order.
						if (selectedOrder == null) {
							return;
						}
						// Actions refresh their enabled state before listeners react to the new
						// selection.
						updateTodoActionsState();
						fireWorklistOrderSelected(selectedOrder);
					}
				}
			}

		});
		// The built-in listener that mirrors the selection into the preview area.
		mOrderSelectionListeners.add(new WorklistOrderSelectionListener() {

			@Override
			public void worklistOrderSelected(WorklistOrder selectedWorklistOrder) {
				mPreviewArea.displayOrder(selectedWorklistOrder);
			}

			@Override
			public void worklistOrderDeselected() {
				mPreviewArea.clearActiveWorklistOrder();
			}
		});

		mTodoTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.isPopupTrigger()) {
					// Only the action state is refreshed here; the menu itself is shown from the
					// press or release handler.
					updateTodoActionsState();
					return;
				}
				// Only an unconsumed double-click on a non-empty selection proceeds, and runs the
				// behaviour's double-click action when it is enabled.
				if (event.getClickCount() != 2 || event.isConsumed()// update state and let the popup handle it.
						|| mTodoTable.getSelectedItems().isEmpty()) {
					return;
				}

				// Refreshed first so that isEnabled below reflects the current selection.
				updateTodoActionsState();
				Action action = mTodoBehavior.getDoubleClickAction();
				if (action.isEnabled()) {
					fireAction(action, event);
				}
			}

			@Override
			public void mousePressed(MouseEvent event) {
				// Platforms differ in whether press or release is the popup trigger, so both
				// events are checked.
				showPopup(event);
			}

			@Override
			public void mouseReleased(MouseEvent event) {
				showPopup(event);
			}

			// The behaviour's right-click menu, for the selection or else the row under the pointer.
			private void showPopup(MouseEvent event) {
				int row = mTodoTable.rowAtPoint(event.getPoint());
				if (!event.isPopupTrigger() || row < 0) {
					return;
				}
				// A right-click on an unselected row selects only that row; on a selected row the
				// existing multi-row selection is kept for the menu.
				if (!mTodoTable.isRowSelected(row)) {
					mTodoTable.setRowSelectionInterval(row, row);
				}
				updateTodoActionsState();
				// The menu is rebuilt on every popup from the behaviour and the shared action
				// context.
				mTodoBehavior.buildRightClickPopupMenu(mActionContext).show(mTodoTable, event.getX(), event.getY());
			}

		});
		
		// Refreshes the window/level column header after a click.
		mTodoTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent event) {
				// This handler runs for every click on the table, and the header renderer of that
				// column is cast to WorklistTableColumnHandler.
				final WorklistTableColumnHandler header = (WorklistTableColumnHandler)mTodoTable.getColumn(TodoTableStructure.COLUMN_WINDOW_LEVEL).getHeaderRenderer();
				header.updateColumnHeader();
			}

		});

		// The filter pipeline reports changes of filters, sorting and content alike.
		mTodoTable.getFilters().addPipelineListener(new PipelineListener() {

			@Override
			public void contentsChanged(PipelineEvent event) {
				// New content flushes the pipeline too; only a change of filters or sorting searches.
				if (!mReplacingContent) {
					refreshResults();
				}
			}

		});

		localOrderStateTracker.addListener(new LocalStateListener<WorkflowItemId, LocalState>() {

			@Override
			public void stateChanged(LocalStateEvent<WorkflowItemId, LocalState> eventData) {
				// Every state change repaints; only states listed in the trigger set also start a
				// new search.
				ensureEventDispatcherThread();
				mTodoTable.repaint();

				LocalState newState = eventData.getLocalState();
				if (localStateTriggers.contains(newState)) {
					refreshResults();
				}
			}

		});
	}

	final void updateTodoActionsState() {
		// Each action recomputes its enabled state from the action context and the current
		// selection.
		for (TableAction<WorklistOrder, TodoPanelInterface> action : mTodoBehavior.getAllActions()) {
			action.updateState();
		}
	}

	static void fireAction(Action action, MouseEvent mouseEvent) {
		// The event takes its source and id from the mouse event and its command from the action's
		// ACTION_COMMAND_KEY value, which is null if the action has none set.
		action.actionPerformed(new ActionEvent(mouseEvent.getSource(), mouseEvent.getID(),
				(String) action.getValue(Action.ACTION_COMMAND_KEY)));
	}

	private void setupAcceleratorKeys() {
		for (Action a : mTodoBehavior.getAllActions()) {
			// Behaviour accelerators use the table's default input map, so they work only while
			// the table has focus.
			installAccelerator(a, mTodoTable.getActionMap(), mTodoTable.getInputMap());
		}
		// Refresh is bound for the whole focused window, so it works even when the table lacks
		// focus.
		installAccelerator(mTodoBehavior.getRefreshAction(), mTodoTable.getActionMap(),
				mTodoTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW));
	}

	final void fireWorklistOrderSelected(WorklistOrder selectedWorklistOrder) {
		// Listeners run in the order added, so the preview listener from setupListeners runs
		// first.
		for (WorklistOrderSelectionListener listener : mOrderSelectionListeners) {
			listener.worklistOrderSelected(selectedWorklistOrder);
		}
	}

	final void fireWorklistOrderDeselected() {
		for (WorklistOrderSelectionListener listener : mOrderSelectionListeners) {
			listener.worklistOrderDeselected();
		}
	}

	private SessionIdListener createSessionIdListener() {
		return new SessionIdListener() {

			/**
			 * The tracker calls this when the session id becomes null: the session is closing.
			 */
			@Override
			public void sessionIdWillInvalidate() {
				handleSessionClosed();
			}

			@Override
			public void sessionIdRenewed() {
			}

		};
	}

	@Override
	public void visibilityChanged(boolean visible) {
		// Repeated calls with an unchanged value are ignored, so subclasses only see real changes.
		if (mLastVisibleState == visible) {
			return;
		}

		// Runs before the field is updated, so a subclass still reads the old state in
		// mLastVisibleState; showing a hidden panel calls visibilityChangedImpl(true) while the
		// field is still false.
		visibilityChangedImpl(visible);
		mLastVisibleState = visible;
	}

	protected void visibilityChangedImpl(boolean visible) {
		// template method to be overridden by subclasses
	}

	@Override
	public DefaultColumnVisibility getDefaultColumnVisibility(GenericTableColumn column) {
		// The column is mapped to its index in the table structure, and its default metadata
		// supplies the visibility.
		return mTodoTable.getStructure().getColumnMetadata(getColumnIndex(column)).getColumnDefault()
				.getColumnVisibility();
	}

	@Override
	public String getBasePreferencePath() {
		// The preference root and base key both come from the table, so panels sharing a table
		// layout share preferences.
		return mTodoTable.getPreferencesRelativeRoot();
	}

	@Override
	public String getPreferencesBaseKeyName() {
		return mTodoTable.getPreferencesBaseKeyName();
	}

	@Override
	public String getColumnDisplayName(GenericTableColumn column) {
		return mTodoTable.getStructure().getColumnMetadata(getColumnIndex(column)).getColumnName();
	}

	private int getColumnIndex(GenericTableColumn column) {
		return mTodoTable.getStructure().getColumnIndex(column);
	}

	@Override
	public boolean isColumnSupported(GenericTableColumn column) {
		return mTodoTable.getStructure().isColumnSupported(column);
	}

	@Override
	public OrderLinker getOrderLinker() {
		return mOrderLinker;
	}

	private void addTableContentUpdateListener(TableContentUpdateListener tableContentUpdateListener) {
		mTableContentUpdateListeners.add(tableContentUpdateListener);
	}

	private void fireTableContentUpdateSuccess(List<WorklistOrder> allOrders) {
		// A copy is iterated, so a listener may add or remove listeners during dispatch without
		// breaking the loop.
		for (TableContentUpdateListener tableContentUpdateListener : newArrayList(mTableContentUpdateListeners)) {
			tableContentUpdateListener.updateSuccess(allOrders);
		}
	}

	private void fireTableContentUpdateFailed(Exception exception) {
		for (TableContentUpdateListener tableContentUpdateListener : newArrayList(mTableContentUpdateListeners)) {
			tableContentUpdateListener.updateFailed(exception);
		}
	}

	private TableContentUpdateListener createTabHeaderRefresher(UsableItemCounter nextOrderCommand,
			LocalOrderStateTracker localOrderStateTracker) {
		// The tab header counter is refreshed for the current user after each content update,
		// using the given item counter.
		return TodoPanelUtils.createTabHeaderRefresher(localOrderStateTracker, mWorklistDataService.getUser()
				.getUsername(), mTabHeader, nextOrderCommand);
	}

	private WorkflowWorklistLockProcessedNotifier createLockProcessedNotifier() {
		// Both outcomes restore the cursor saved in the constructor, ending the wait cursor set by
		// fireDictationRequest.
		return new WorkflowWorklistLockProcessedNotifier() {

			@Override
			public void lockProcessed() {
				mLogger.printTrace("Lock finished processing.");
				mTodoTable.setCursor(mDefaultMouseCursor);
			}

			@Override
			public void lockCancelled() {
				mLogger.printTrace("Locking was cancelled");
				mTodoTable.setCursor(mDefaultMouseCursor);
			}

		};
	}

	private static Optional<JComponent> buildAndInitFilterPanel(WorklistPanelBuilderParameters builderParameters,
			GenericFilterMatchExpressionBuilder genericFilterMatchExpressionBuilder,
			AbstractWorklistTableFilters tableFilters, Action lastOpenedItemCommand,
			Optional<TodoFilterController> filterController, TodoTable table, String panelUiName) {
		// Without a controller there is no filter panel at all and no filter listeners are
		// installed.
		if (!filterController.isPresent()) {
			return Optional.absent();
		}

		// The controller is cast to DesktopFilterController for the panel builder; the user's
		// rights decide whether filters can be managed.
		JPanel filterPanel = FilterPanelBuilder.buildFilterPanel(table, (DesktopFilterController)filterController.get(), filterController.get()
				.getFilterManager(), filterController.get().getTodaysFilterModel(), tableFilters
				.getColumnFilterValueConverter(), lastOpenedItemCommand, builderParameters.mUserCanManageWorklistFilters);
		TodoPanelUtils.setupFilterListeners(table, filterController.get(),
				filterController.get().getFilterManager(), genericFilterMatchExpressionBuilder);
		
		DebugManager.getDefault().printTrace(">> Initializing '" + panelUiName + "' Filter Controller and Loading the filters from preferences.");
		// Runs after the panel is built and the table filter listeners are installed.
		filterController.get().init();

		return Optional.of(filterPanel);
	}

	/**
	 * Wraps a remover so that a successful removal updates listeners, status size and filter
	 * counts like a full content replacement.
	 */
	final class TodoPanelItemRemover implements TableItemRemover<WorklistOrder> {
		private final TableItemRemover<WorklistOrder> mDelegateRemover;

		public TodoPanelItemRemover(TableItemRemover delegateRemover) {
			mDelegateRemover = delegateRemover;
		}

		@Override
		public boolean remove(WorklistOrder order) {
			ensureEventDispatcherThread();
			boolean removed = mDelegateRemover.remove(order);
			// A failed removal changes nothing and returns false without notifying anyone.
			if (!removed) {
				return removed;
			}
			handleTableContentReplaced();
			return removed;
		}
	}
}
