/*
 * Declares what a worklist-side caller asks of a viewer for workflow items, each addressed by a
 * UniversalWorkflowItemId. The calls cover opening an item in several modes, making it current,
 * refreshing it, putting it aside and closing it, and parking or loading it through a mediator
 * under a service id. Closing has one returning form, confirmClosing, and several void forms such
 * as gatherClosingMetadata and finishedOrderClosing. The listener registered through
 * setViewerListener declares its own closing callbacks.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.List;

public interface WorkflowViewer {

	void viewOrder(UniversalWorkflowItemId universalWorkflowItemId, String reportKey, OrderClosingTabListener OrderClosingTabListener);

	void dictateOrder(UniversalWorkflowItemId universalWorkflowItemId, String reportKey);

	void makeCurrent(UniversalWorkflowItemId universalWorkflowItemId);

	void refreshOrder(UniversalWorkflowItemId universalWorkflowItemId);

	void setViewerListener(WorkflowViewerListener workflowViewerListener);

	void closeOrder(UniversalWorkflowItemId universalWorkflowItemId);

	List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId universalWorkflowItemId, ClosingConfirmationUtilities.ClosingIntention intention);

	void putAside(UniversalWorkflowItemId universalWorkflowItemId, boolean closeCurrentViewer);

	void orderParkingInMediator(UniversalWorkflowItemId universalWorkflowItemId, String serviceId);

	void orderLoadingInMediator(UniversalWorkflowItemId universalWorkflowItemId, String serviceId);

	void finishedOrderClosing(UniversalWorkflowItemId universalWorkflowItemId);

	/**
	 * Takes the same arguments as confirmClosing but returns nothing.
	 */
	void gatherClosingMetadata(UniversalWorkflowItemId universalWorkflowItemId, ClosingConfirmationUtilities.ClosingIntention intention);

	void finishedLoadingOrderInMediator();

	void peerReviewOrder(UniversalWorkflowItemId universalItemId, String reportKey, OrderClosingTabListener closingTabListener);

	void openForReportReview(UniversalWorkflowItemId universalItemId, String reportKey, OrderClosingTabListener closingTabListener);

	/**
	 * Has the same inputs as viewOrder plus activateOnLoad, so the caller chooses whether the
	 * opened item is activated once it has loaded.
	 */
	void openOrderInUnknownMode(UniversalWorkflowItemId universalItemId, String reportKey, OrderClosingTabListener closingTabListener, boolean activateOnLoad);

}
