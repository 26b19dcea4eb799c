package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.lib.desktoputilities.workflow.RenamedButtonCloseCommand;

/**
 * A no-op close command: saving, discarding and cancelling do nothing.
 */
final class NoOpCloseCommand extends RenamedButtonCloseCommand {

	/**
	 * Constructor.
	 *
	 * @param cancelButtonLabel The label for the cancel button.
	 * @param saveButtonLabel The label for the save button.
	 * @param discardButtonLabel The label for the discard button.
	 */
	NoOpCloseCommand(String cancelButtonLabel, String saveButtonLabel, String discardButtonLabel) {
		super(cancelButtonLabel, saveButtonLabel, discardButtonLabel);
	}

	/**
	 * Whichever button the user picks, nothing is saved, discarded or cancelled here. Only the
	 * labels are handed to the superclass.
	 */
	@Override
	public void save() {
		// No operation.
	}

	@Override
	public void discard() {
		// No operation.
	}

	@Override
	public void cancel() {
		// No operation.
	}
}
