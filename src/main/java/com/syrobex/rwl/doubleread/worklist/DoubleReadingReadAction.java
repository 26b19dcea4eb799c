/*
 * Opens the report review for the worklist order selected in the double-reading table, bound to
 * Enter with no modifiers. It reads the selection, logs the load, and looks up the review item by
 * accession number in the review item cache. Three checks follow in a fixed order: the item
 * exists, its review type is canonical, and the double-reading feature initialized. The first
 * check that fails shows one error dialog and stops. Otherwise it builds a workflow item id with
 * the selected order as primary and the item's other orders as secondary, then asks the table
 * callback to open report review mode.
 */
package com.syrobex.rwl.doubleread.worklist;

import static DataStructures.CollectionUtilities.collect;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.rwl.orderlinking.OrderLinkingUtilities.createUniversalWorkflowItemId;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.doubleread.DoubleReadingFeature.DoubleReadingFeatureInitializationTracker;
import com.syrobex.rwl.doubleread.DoubleReadingReviewItemCache;
import com.syrobex.rwl.todo.table.actions.ReadOrderAction;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.DefaultOrderId;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.Action;
import javax.swing.KeyStroke;

class DoubleReadingReadAction extends ReadOrderAction {

	public static final String ID = DoubleReadingReadAction.class.getSimpleName();
	private final DoubleReadingReviewItemCache mReviewItemCache;
	private final UserPromptInterface mUserPromptInterface;
	private final DoubleReadingFeatureInitializationTracker mInitializationTracker;

	public DoubleReadingReadAction(
			DoubleReadingReviewItemCache reviewItemCache,
			UserPromptInterface userPromptInterface,
			DoubleReadingFeatureInitializationTracker initializationTracker) {
		// Enter with modifier mask 0 means a bare Enter key press triggers the action.
		super(ID, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

		mUserPromptInterface = checkNotNull(userPromptInterface);
		mInitializationTracker = checkNotNull(initializationTracker);
		mReviewItemCache = checkNotNull(reviewItemCache);

		putValue(Action.NAME, "Open for review");
		putValue(Action.SHORT_DESCRIPTION, "Review the report for this order");
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String panelUiName = getContext().getTableCallback().getPanelUiName();
		// Fails with an IllegalStateException before any lookup if the table has no selection.
		WorklistOrder order = ensureItemSelected(panelUiName);
		logLoadOrderMessage(order, panelUiName, ID);

		String accessionNumber = order.getAccessionNumber();
		Optional<ReportReviewItem> item = mReviewItemCache.get(accessionNumber);
		// A missing cache entry means the table row and the cache are out of step, so the dialog
		// asks the user to refresh rather than retry.
		if (!item.isPresent()) {
			DebugUtilities.printError("Review item not found for accession [" + accessionNumber + "]");
			mUserPromptInterface.showErrorDialog("Opening Review Item", "<html>Cannot find review item for accession "
					+ accessionNumber + ".<br>Please refresh the worklist.");
			return;
		} else {
			// Runs before the initialization check, so an unsupported review type is reported even
			// when the feature also failed to initialize.
			if (!item.get().getReviewType().isCannonical()) {
				String errorMessage = "Review item for accession [" + accessionNumber + "] is of type ["
						+ item.get().getReviewType().getName()
						+ "], which cannot be handled with this version of MelvaVo.";
				DebugUtilities.printError(errorMessage);
				mUserPromptInterface.showErrorDialog("Opening Review Item", errorMessage);
				return;
			}
		}
		// Checked last, after the cache lookup, so the lookup and its error dialogs happen
		// whatever the initialization state.
		if (!mInitializationTracker.isInitializedSuccessfully()) {
			mUserPromptInterface.showErrorDialog(
					"Opening Report Review", mInitializationTracker.getInitializationErrorMessage().get());
			return;
		}

		fireOpenForReportReviewModeRequest(createUwii(order, item.get()), order.getPatient());
	}

	private void fireOpenForReportReviewModeRequest(UniversalWorkflowItemId uwii, WorklistPatient worklistPatient) {
		getContext().getTableCallback().fireOpenForReportReviewModeRequest(uwii, worklistPatient,
				createTabShiftFocusListener());
	}

	/**
	 * Collects the order ids of every order in the review item into a set and removes the selected
	 * order's id. Example: the item holds orders A, B and C and B is selected, which gives primary
	 * B and secondary {A, C}. The removal only takes effect when an extracted id equals the one
	 * built here from patient id and accession number. Otherwise the selected order also appears
	 * among the secondary ids.
	 */
	private static UniversalWorkflowItemId createUwii(WorklistOrder order, ReportReviewItem worklistItem) {
		Set secondaryOrderIds =
				Sets.newHashSet(collect(worklistItem.getAllOrders(), WorklistOrderUtils.EXTRACT_ORDER_ID));

		DefaultOrderId selectedOrderId = new DefaultOrderId(order.getPatient().getPatientId(), order.getAccessionNumber());
		secondaryOrderIds.remove(selectedOrderId); // remove selected order id from unselected ones.
		return createUniversalWorkflowItemId(selectedOrderId, ImmutableSet.copyOf(secondaryOrderIds));
	}

	/**
	 * The message records that the action is expected to be disabled whenever nothing is selected,
	 * so reaching this with no selection is treated as a state error, not a user error.
	 */
	private WorklistOrder ensureItemSelected(String panelUiName) {
		WorklistOrder selectedItem = getContext().getTableSelection().getSelectedItem();
		checkState(selectedItem != null, "Nothing is selected. The " + panelUiName + " tab action "
				+ ID + " should be disabled.");
		return selectedItem;
	}

}
