/*
 * Callbacks a viewer makes back to its owner: order events for an item becoming current or closed,
 * a closing confirmation that answers synchronously with a ClosingMetadataResult, and delivery of
 * collected closing metadata.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;

public interface WorkflowViewerListener {

	void orderCurrent(OrderEvent orderEvent);

	void orderClosed(OrderEvent orderEvent);

	ClosingMetadataResult confirmClosing(UniversalWorkflowItemId universalWorkflowItemId, ClosingConfirmationUtilities.ClosingIntention closingIntention);

	void sendClosingMetadata(CollectedClosingMetadata closingMetadata);
}
