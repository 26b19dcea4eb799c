/*
 * Works out the universal workflow item id used to open a worklist order, linking it to related
 * orders when allowed. The entry points taking an OrderId first fetch the order by accession
 * number behind an indeterminate progress dialog. They then pass it, with the data service user's
 * name, to a UwiiProvider; the entry point taking a WorklistOrder skips the fetch. The default
 * provider runs the order linker only when it is not an identity linker and shouldRunOrderLinker
 * accepts the order. Otherwise it builds an id from the patient id and accession number alone.
 */
package com.syrobex.rwl.util;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.rwl.orderlinking.OrderLinkingUtilities.createUniversalWorkflowItemId;
import static com.syrobex.rwl.util.UtilLocalization.getString;
import static com.syrobex.rwl.util.WorklistOrderUtils.hasBeenDictated;
import static com.syrobex.rwl.util.WorklistOrderUtils.isOpenableForDictation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinkingManager;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.concurrent.Callable;

public final class WorklistOrderOpenUtils {

	/**
	 * Final step of getOrderOpenInfo, split out so the package-private overload can be given
	 * another implementation.
	 */
	@VisibleForTesting
	interface UwiiProvider {
		Optional<UniversalWorkflowItemId> createUwiiWithOrderLinking(WorklistOrder worklistOrder, LocalOrderStateTracker localOrderStateTracker, String user, OrderLinker orderLinker);
	}

	public static Optional<UniversalWorkflowItemId> getOrderOpenInfo(final OrderId orderId, final WorklistDataService worklistDataService,
			final LocalOrderStateTracker localOrderStateTracker, final OrderLinkingManager orderLinkingManager, UserPromptInterface userPromptInterface) {

		return getOrderOpenInfo(orderId, worklistDataService, localOrderStateTracker, orderLinkingManager, userPromptInterface, createDefaultUwiiProvider());
	}

	/**
	 * Applies the default provider straight to an already loaded order; orderLinker must not be
	 * null, since the provider calls isIdentityLinker on it.
	 */
	public static Optional<UniversalWorkflowItemId> getOrderOpenInfo(WorklistOrder worklistOrder, LocalOrderStateTracker localOrderStateTracker,
			String userName, OrderLinker orderLinker) {

		return createDefaultUwiiProvider().createUwiiWithOrderLinking(worklistOrder, localOrderStateTracker, userName, orderLinker);
	}

	@VisibleForTesting
	static Optional<UniversalWorkflowItemId> getOrderOpenInfo(final OrderId orderId, final WorklistDataService worklistDataService,
			final LocalOrderStateTracker localOrderStateTracker, final OrderLinkingManager orderLinkingManager, UserPromptInterface userPromptInterface,
			UwiiProvider uwiiProvider) {

		checkNotNull(orderId);
		checkNotNull(worklistDataService);
		checkNotNull(userPromptInterface);

		Optional<WorklistOrder> worklistOrderQuery = queryWorklistOrder(orderId, worklistDataService.getWorklistService(), userPromptInterface);

		// Absent covers both a failed query, which is already logged, and an accession number that
		// matched no order.
		if (!worklistOrderQuery.isPresent()) {
			return Optional.absent();
		}

		WorklistOrder worklistOrder = worklistOrderQuery.get();
		// The user name comes from the data service, so callers never supply it on this path.
		return uwiiProvider.createUwiiWithOrderLinking(worklistOrder, localOrderStateTracker, worklistDataService.getUser().getUsername(), orderLinkingManager);
	}

	@VisibleForTesting
	public static boolean shouldRunOrderLinker(final WorklistOrder worklistOrder, final LocalOrderStateTracker localOrderStateTracker,
			final String user) {

		LocalState.checkExpectedStates(13);
		final WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(worklistOrder);
		final LocalState localRWLState = localOrderStateTracker.getLocalState(workflowItemId);

		// Both parts must hold: the local state is resumable or one of the three pending states,
		// and the order is openable for dictation by this user or already dictated. Example: a
		// dictated order in CANCEL_PENDING gives true; an openable order whose state is neither
		// resumable nor pending gives false.
		final boolean shouldRun = isLocalStateShouldRunOrderLinker(localRWLState)
				&& (isOpenableForDictation(worklistOrder, localOrderStateTracker, user) || hasBeenDictated(worklistOrder, localOrderStateTracker));

		return shouldRun;
	}

	/**
	 * Calling equals on the constants keeps a null local state from throwing in the pending-state
	 * test.
	 */
	private static boolean isLocalStateShouldRunOrderLinker(LocalState localRWLState) {

		boolean isPendingLocalState = (LocalState.ADDENDUM_TRANSFERRING.equals(localRWLState) || LocalState.ADDENDUM_TRANSFERRING_DRAFT.equals(localRWLState)
				|| LocalState.CANCEL_PENDING.equals(localRWLState));
		return LocalStateTrackerUtilities.isResumable(localRWLState) || isPendingLocalState;
	}

	private static Optional<WorklistOrder> queryWorklistOrder(final OrderId orderId, final WorklistService worklistService, UserPromptInterface userPromptInterface) {

		// The throwable and result are read right after show(), so this relies on show() having
		// run the callable to completion.
		ProgressDialogInterface<Optional<WorklistOrder>> progressDialog = createProgressDialog(createWorklistOrderQueryCallable(orderId, worklistService), getString("WorklistOrderOpenUtils.GettingOrderInfo.Dialog.Message"), userPromptInterface);
		progressDialog.show();

		Throwable throwable = progressDialog.getThrowable();
		// Any exception from the query, including ServiceException, is logged and becomes an
		// absent result instead of propagating.
		if (throwable != null) {
			DebugUtilities.printException("Error obtaining worklist order for orderId [" + orderId + "]", throwable);
			return Optional.absent();
		}

		return progressDialog.getResult();
	}

	private static Callable<Optional<WorklistOrder>> createWorklistOrderQueryCallable(final OrderId orderId, final WorklistService worklistService) {

		return new Callable<Optional<WorklistOrder>>() {

			@Override
			public Optional<WorklistOrder> call() throws ServiceException {
				// The lookup uses the accession number alone.
				List<String> orderParameters = Lists.newArrayList(orderId.getAccessionNumber());
				List<WorklistOrder> worklistOrders = worklistService.getWorklistServices5().getOrdersByAccessionNumbersWithoutReports(orderParameters);
				// If several orders share the accession number, the first returned is used; an
				// empty list gives absent.
				return worklistOrders.isEmpty() ? Optional.<WorklistOrder>absent() : Optional.of(worklistOrders.get(0));
			}
		};
	}

	private static <T> ProgressDialogInterface<T> createProgressDialog(Callable<T> callable, String progressMessage, UserPromptInterface userPromptInterface) {

		ProgressDialogInterface<T> dialog = userPromptInterface.buildProgressDialog(progressMessage, "", 500, false);
		// The callable reports no progress of its own, so the bar is indeterminate.
		dialog.setIndeterminateProgress(true);
		dialog.setCallable(callable);

		return dialog;
	}

	private static UwiiProvider createDefaultUwiiProvider() {

		return new UwiiProvider() {

			@Override
			public Optional<UniversalWorkflowItemId> createUwiiWithOrderLinking(WorklistOrder worklistOrder, LocalOrderStateTracker localOrderStateTracker, String userName,
					OrderLinker orderLinker) {

				// This id feeds both the linking call and the unlinked fallback below.
				DefaultOrderId defaultOrderId = new DefaultOrderId(worklistOrder.getPatient().getPatientId(), worklistOrder.getAccessionNumber());

				// The order linking occurs only IF there is a valid linker and the order to open can logically be linked.
				if (!orderLinker.isIdentityLinker() && shouldRunOrderLinker(worklistOrder, localOrderStateTracker, userName)) {
					// A null linking result becomes absent rather than falling back to the
					// unlinked id.
					return Optional.fromNullable(OrderLinkingUtilities.computeOrderLinking(defaultOrderId, orderLinker));
				}

				// In any other case we just create a UWII from the worklist order
				return Optional.of(createUniversalWorkflowItemId(defaultOrderId, ImmutableSet.of()));
			}

		};

	}

	private WorklistOrderOpenUtils() {
	}
}
