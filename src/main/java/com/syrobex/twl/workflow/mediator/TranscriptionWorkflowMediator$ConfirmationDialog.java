package com.syrobex.twl.workflow.mediator;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.List;

/**
 * Returning true lets confirmAndClose close the item. Returning false triggers closingInterrupted.
 */
public interface TranscriptionWorkflowMediator$ConfirmationDialog {

	boolean displayClosingDialog(List<ClosingMetadata> metadata);

}
