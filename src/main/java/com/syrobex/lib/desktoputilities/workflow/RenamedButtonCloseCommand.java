/*
 * Joins the label holder with the close callbacks, so one object both renames the dialog's buttons
 * and acts on them.
 */
package com.syrobex.lib.desktoputilities.workflow;

/**
 * A close command that also renames the dialog's buttons. Saving runs {@link #execute()}; discarding
 * and cancelling leave the item as it is unless a subclass overrides them.
 */
public abstract class RenamedButtonCloseCommand extends DefaultButtonCloseCommand implements CloseCommand {

	protected RenamedButtonCloseCommand(String saveButtonLabel, String discardButtonLabel, String cancelButtonLabel) {
		super(saveButtonLabel, discardButtonLabel, cancelButtonLabel);
	}

	/**
	 * The action of the renamed save button.
	 */
	public void execute() {
	}

	@Override
	public void save() {
		// The default execute does nothing, so a subclass that overrides neither method saves
		// nothing either.
		execute();
	}

	@Override
	public void discard() {
	}

	@Override
	public void cancel() {
	}
}
