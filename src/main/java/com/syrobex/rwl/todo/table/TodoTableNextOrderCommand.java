package com.syrobex.rwl.todo.table;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.DictationLockErrorUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.dictation.NextOrderCommand;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import GuiUtilities.Event.EventQueueUtilities;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class TodoTableNextOrderCommand implements NextOrderCommand {

	/**
	 * Accession numbers of every order passed to flagOrderAsCurrent; this private set is never
	 * removed from, so an order viewed once is skipped by every later search of this instance.
	 */
	private final Set<String> mSeenOrders = new HashSet<>();

	private final NextOrderCallback mNextOrderCallback;

	/**
	 * Accession numbers that findNextOrder must skip; closeOrder adds one only around its own
	 * nested nextOrder call.
	 */
	final Set<String> mTransientErrorOrders;

	/**
	 * Ids of orders currently loaded, in load order; while non-empty, setMode and
	 * setLastOpenedItem do nothing.
	 */
	final Set<UniversalWorkflowItemId> mOpenUniversalItemIds = new LinkedHashSet<>();

	/**
	 * Put-aside ids; isSelectableOrderOpen compares only its size with the open set's size.
	 */
	final Set<UniversalWorkflowItemId> mUniversalItemIdsPutAside = new HashSet<>();

	/**
	 * Picks the provider used by findNextOrder: the selection tracker when true, the top-of-table
	 * walker when false.
	 */
	private boolean mUseSelectMode = false;

	private final WorklistLockingErrorHandler mWorklistOrderListener;

	final OrderClosingTabListener mTabListener;

	private final OrderProvider mSelectedItemTracker;

	private final OrderProvider mTopOrderProvider;

	private final String mUsername;

	private final LocalOrderStateTracker mLocalOrderStateTracker;

	private final PrefixLogger mLogger;

	public TodoTableNextOrderCommand(TodoPanelInterface tpi, TodoTable table, String username, LocalOrderStateTracker localOrderStateTracker) {
		// Wires the panel-backed callback and tab-close listener, a selection provider over the
		// table's model, and a provider that scans from row 0.
		this(tpi, createNextOrderCallback(tpi),
				new SelectedItemProvider(table, table.getModel()), buildFindOrderFromTop(table),
				createTabCloseListener(tpi), username, localOrderStateTracker);
	}

	@VisibleForTesting
	TodoTableNextOrderCommand(TodoPanelInterface tpi, NextOrderCallback nextOrderCallback, OrderProvider selectedItemTracker, OrderProvider topOrderProvider,
			OrderClosingTabListener tabListener, String username, LocalOrderStateTracker localOrderStateTracker) {
		mTransientErrorOrders = new HashSet<>();
		mUsername = username;

		mSelectedItemTracker = selectedItemTracker;
		mTopOrderProvider = topOrderProvider;
		// Built from tpi inside this instance so that its closeOrder edits this instance's sets
		// and calls back into nextOrder.
		mWorklistOrderListener = createWorklistLoadListener(tpi);
		mNextOrderCallback = nextOrderCallback;
		mTabListener = tabListener;
		mLocalOrderStateTracker = localOrderStateTracker;

		mLogger = PrefixLogger.createWithSimpleName(this);
	}

	/**
	 * Lets a test inject the lock-error handler instead of building it from a panel.
	 */
	@VisibleForTesting
	TodoTableNextOrderCommand(NextOrderCallback nextOrderCallback, OrderProvider selectedItemTracker, OrderProvider topOrderProvider,
			WorklistLockingErrorHandler worklistOrderListener, OrderClosingTabListener tabListener, String username,
			LocalOrderStateTracker localOrderStateTracker) {
		mTabListener = tabListener;
		mTransientErrorOrders = new HashSet<>();
		mUsername = username;

		mSelectedItemTracker = selectedItemTracker;
		mTopOrderProvider = topOrderProvider;
		mWorklistOrderListener = worklistOrderListener;
		mNextOrderCallback = nextOrderCallback;
		mLocalOrderStateTracker = localOrderStateTracker;

		mLogger = PrefixLogger.createWithSimpleName(this);
	}

	@Override
	public void nextOrder() {
		mLogger.printTrace("nextOrder()");

		// Example: two orders open and one put aside gives sizes 2 and 1, so an order is still
		// selectable and nothing new is loaded.
		if (isSelectableOrderOpen()) {
			mLogger.printTrace("There are still selectable opened orders will not move to next");
			return;
		}

		WorklistOrder nextOrder = findNextOrder();
		if (nextOrder == null) {
			mLogger.printTrace("Could not find next order, will not move to next");
			mNextOrderCallback.selectTheTodoTab();
		} else {
			// Passing mWorklistOrderListener routes any lock failure of this load back to
			// closeOrder, which can retry with the next order.
			mNextOrderCallback.loadOrder(nextOrder, mWorklistOrderListener, mTabListener);
		}
	}

	/**
	 * True when at least one open order is not put aside, judged only by the two set sizes.
	 */
	private boolean isSelectableOrderOpen() {
		if (mOpenUniversalItemIds.isEmpty()) {
			mLogger.printTrace("No other opened orders at this point.");
			return false;
		}

		if (mOpenUniversalItemIds.size() == mUniversalItemIdsPutAside.size()) {
			mLogger.printTrace("All orders are put aside, no order is considered selectable.");
			return false;
		}

		return true;
	}

	private WorklistOrder findNextOrder() {
		return findNextOrder(mUseSelectMode ? mSelectedItemTracker : mTopOrderProvider);
	}

	/**
	 * Starts from getFirstOrder and calls nextOrder until an order passes all checks, returning
	 * null once the provider runs out; the loop ends only when the provider returns null or a
	 * candidate is accepted.
	 */
	private WorklistOrder findNextOrder(OrderProvider orderProvider) {
		int skippedInList = 0;
		int skippedAlreadyViewed = 0;
		int skippedFailureToLock = 0;

		// The top-of-table provider reports index -1, so this trace reads row number [0].
		DebugManager.getDefault().printTrace("Begin to search for next order to launch, starting from row number ["
				+ (orderProvider.getCurrentSelectionIndex() + 1) + "] to last row number [" + orderProvider.getNumberOfOrders()
				+ "] Choose Next order: " + (mUseSelectMode ? "Use Table Selection" : "Select the First Order in the Table"));

		WorklistOrder currentOrder = orderProvider.getFirstOrder();

		while (true) {
			if (currentOrder == null) {
				DebugManager.getDefault().printTrace("Switching to Ready Tab because no suitable next order found: Found [" + skippedInList
						+ "] not dictatable orders, [" + skippedAlreadyViewed + "] orders already viewed, [" + skippedFailureToLock
						+ "] orders that cannot be locked");
				return null;
			} else if (!isOpenableNext(currentOrder, mLocalOrderStateTracker, mUsername)) {
					DebugManager.getDefault().printTrace("Skipping order " + currentOrder.getAccessionNumber() + " in the todo list because it's not dictatable");
					currentOrder = orderProvider.nextOrder();
					skippedInList++;
			} else if (mSeenOrders.contains(currentOrder.getAccessionNumber())) {
					DebugManager.getDefault().printTrace("Skipping order " + currentOrder.getAccessionNumber()
							+ " in the todo list because it's already been viewed.");
					currentOrder = orderProvider.nextOrder();
					skippedAlreadyViewed++;
			} else if (mTransientErrorOrders.contains(currentOrder.getAccessionNumber())) {
					DebugManager.getDefault().printTrace("Skipping order " + currentOrder.getAccessionNumber() + " because we failed to lock it.");
					currentOrder = orderProvider.nextOrder();
					skippedFailureToLock++;
			} else {
				return currentOrder;
			}
		}
	}

	private static boolean isOpenableNext(WorklistOrder order, LocalOrderStateTracker localStateTracker, String username) {
		LocalState.checkExpectedStates(13);
		// An order qualifies only if its local state is resumable and it is openable for dictation
		// by this username.
		return LocalStateTrackerUtilities.isResumable(localStateTracker.getLocalState(WorklistOrderUtils.extractWorfklowItemId(order)))
				&& com.syrobex.rwl.util.WorklistOrderUtils.isOpenableForDictation(order, localStateTracker, username);
	}

	/**
	 * Walks the model's rows from 0 with its own cursor, re-reading the model on each call so
	 * changes in row count are seen; it never reports a selection and keeps the no-op
	 * setLastOpenedOrder.
	 */
	private static OrderProvider buildFindOrderFromTop(TodoTable table) {
		return new OrderProvider() {
			private int mCurrentIndex = 0;

			@Override
			public WorklistOrder getFirstOrder() {
				mCurrentIndex = 0;
				TodoModel model = (TodoModel) table.getModel();
				if (model.getRowCount() > 0) {
					return model.getRow(0);
				}

				return null;
			}

			@Override
			public int getNumberOfOrders() {
				return ((TodoModel) table.getModel()).getRowCount();
			}

			@Override
			public int getCurrentSelectionIndex() {
				return -1;
			}

			@Override
			public WorklistOrder nextOrder() {
				TodoModel model = (TodoModel) table.getModel();

				// The cursor moves before the bounds check: with 3 rows, calls after getFirstOrder
				// return rows 1 and 2, then null at index 3.
				mCurrentIndex++;
				if (model.getRowCount() > mCurrentIndex) {
					return model.getRow(mCurrentIndex);
				}

				return null;
			}
		};
	}

	/**
	 * The change is ignored while any order is open, so the provider cannot switch partway through
	 * a chain of next-order loads.
	 */
	public void setMode(boolean useSelectedOrder) {
		if (mOpenUniversalItemIds.isEmpty()) {
			mUseSelectMode = useSelectedOrder;
		}
	}

	/**
	 * Only the selection tracker receives this, and only while no order is open.
	 */
	public void setLastOpenedItem(WorklistOrder opened) {
		if (mOpenUniversalItemIds.isEmpty()) {
			mLogger.printTrace("Setting last opened order to " + opened);
			mSelectedItemTracker.setLastOpenedOrder(opened);
		}
	}

	/**
	 * Drops the id from the open and put-aside sets; the accession stays in mSeenOrders, so it is
	 * still skipped later.
	 */
	public void flagOrderAsClosed(OrderEvent orderEvent) {
		mLogger.printTrace("Got flagOrderAsClosed for: " + orderEvent.getLoadedItemId());
		mOpenUniversalItemIds.remove(orderEvent.getLoadedItemId());
		mUniversalItemIdsPutAside.remove(orderEvent.getLoadedItemId());
	}

	public void putAsideStateChanged(UniversalWorkflowItemId itemId, boolean isPutAside) {
		if (isPutAside) {
			mUniversalItemIdsPutAside.add(itemId);
		} else {
			mUniversalItemIdsPutAside.remove(itemId);
		}
	}

	/**
	 * A null loaded id is ignored; otherwise the order counts as both open and seen.
	 */
	public void flagOrderAsCurrent(OrderEvent orderEvent) {
		UniversalWorkflowItemId loadedItemId = orderEvent.getLoadedItemId();
		if (loadedItemId == null) {
			return;
		}

		mOpenUniversalItemIds.add(loadedItemId);
		mSeenOrders.add(loadedItemId.getAccessionNumber());
	}

	private WorklistLockingErrorHandler createWorklistLoadListener(TodoPanelInterface tabPanel) {
		return new WorklistLockingErrorHandler() {
			@Override
			public void lockError(String errorMessage, String orderBeingDictatedByReason, boolean readOnly, UniversalWorkflowItemId itemId, boolean modal) {
				EventQueueUtilities.ensureEventDispatcherThread();

				// A non-modal error skips to the next order without asking. A modal one asks the
				// user, and on yes closes the order and reopens it in unknown mode with an empty
				// WorklistPatient.
				if (!modal) {
					closeOrder(errorMessage, tabPanel, itemId);
				} else if (DictationLockErrorUtilities.doAskBeforeOpening(itemId.getAccessionNumber(), orderBeingDictatedByReason, errorMessage, readOnly,
						new SwingUserPromptInterface(null))) {
					tabPanel.fireCloseOrderEvent(itemId);
					tabPanel.fireOpenInUnknownModeRequest(mTabListener, itemId, new WorklistPatient(), false);
				} else {
					closeOrder(errorMessage, tabPanel, itemId);
				}
			}

			@Override
			public void unknownLockingError(String errorMessage, UniversalWorkflowItemId itemId, boolean modal) {
				tabPanel.fireCloseOrderEvent(itemId);
				tabPanel.selectWorklistTab();
				JOptionPane.showMessageDialog(null, errorMessage);
			}

			// The id leaves the open sets first so isSelectableOrderOpen can let nextOrder
			// proceed. It sits in mTransientErrorOrders only while nextOrder searches, so this
			// failed order is skipped now but may be picked by a later search.
			private void closeOrder(String errorMessage, TodoPanelInterface tabPanel, UniversalWorkflowItemId itemId) {
				DebugManager.getDefault().printTrace(errorMessage + ". Moving on to the next in the list.");
				mOpenUniversalItemIds.remove(itemId);
				mUniversalItemIdsPutAside.remove(itemId);
				mTransientErrorOrders.add(itemId.getAccessionNumber());
				nextOrder();
				tabPanel.fireCloseOrderEvent(itemId);
				mTransientErrorOrders.remove(itemId.getAccessionNumber());
			}
		};
	}

	static NextOrderCallback createNextOrderCallback(final TodoPanelInterface tabPanel) {
		return new NextOrderCallback() {
			@Override
			public void selectTheTodoTab() {
				EventQueueUtilities.ensureEventDispatcherThread();

				tabPanel.selectWorklistTab();
			}

			@Override
			public void loadOrder(WorklistOrder nextOrder, WorklistLockingErrorHandler worklistOrderListener, OrderClosingTabListener tabListener) {
				EventQueueUtilities.ensureEventDispatcherThread();

				// Defers the dictation request to a later event, so the current handler (such as
				// closeOrder) finishes its close and cleanup before the next order is requested.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// The next order is opened with the orders already linked to it, and locked for dictation.
						UniversalWorkflowItemId itemId = OrderLinkingUtilities.getExistingLink(tabPanel.getOrderLinker(),
								new DefaultOrderId(nextOrder.getPatient().getPatientId(), nextOrder.getAccessionNumber()));
						tabPanel.fireDictationRequest(itemId, nextOrder.getPatient(), worklistOrderListener, tabListener);
					}
				});
			}
		};
	}

	private static OrderClosingTabListener createTabCloseListener(final TodoPanelInterface tabPanel) {
		return new OrderClosingTabListener() {
			@Override
			public void returnToOriginatingTab(UniversalWorkflowItemId itemId) {
				// Fails unless called on the Swing event thread.
				EventQueueUtilities.ensureEventDispatcherThread();

				DebugManager.getDefault().printTrace("Setting focus on Worklist since the last patient record tab was closed (" + itemId + ") and it was launched from there");
				tabPanel.selectWorklistTab();
			}
		};
	}

	/**
	 * A cursor over candidate orders: getFirstOrder resets it, nextOrder advances it, and both
	 * return null past the end.
	 */
	interface OrderProvider {

		WorklistOrder getFirstOrder();

		int getNumberOfOrders();

		int getCurrentSelectionIndex();

		WorklistOrder nextOrder();

		default void setLastOpenedOrder(WorklistOrder selected) {
			// do nothing
		}
	}

	/**
	 * How the command acts on its choice: load a found order with the given error handler and tab
	 * listener, or fall back to the tab.
	 */
	interface NextOrderCallback {

		void loadOrder(WorklistOrder next, WorklistLockingErrorHandler worklistOrderListener,
				OrderClosingTabListener tabListener);

		void selectTheTodoTab();
	}
}
