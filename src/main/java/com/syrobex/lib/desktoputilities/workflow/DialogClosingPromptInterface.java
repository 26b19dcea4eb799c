package com.syrobex.lib.desktoputilities.workflow;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.OrderConfirmationUtilities;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JOptionPane;

/**
 * Simple implementation of the ClosingPromptInterface which will display metadata to the user in
 * a modal dialog.
 *
 * Two are possible at this time:
 *  <ol>
 *  <li>A basic prompt to confirm closing
 *  <li>A prompt to confirm closing with the option of canceling.
 *  </ol>
 */
public class DialogClosingPromptInterface implements ClosingConfirmationHandler.ClosingPromptInterface {
	private final Optional<Component> mDialogParent;
	private final boolean mCancelableDialog;

	/**
	 * Cancellable variant: the dialog offers the user a way to cancel closing.
	 */
	public static DialogClosingPromptInterface createCancellableClosingPrompt(Optional<Component> dialogParent) {
		return new DialogClosingPromptInterface(dialogParent, true);
	}

	public static DialogClosingPromptInterface createClosingPrompt(Optional<Component> dialogParent) {
		return new DialogClosingPromptInterface(dialogParent, false);
	}

	private DialogClosingPromptInterface(Optional<Component> dialogParent, boolean cancelableDialog) {
		this.mDialogParent = Objects.requireNonNull(dialogParent);
		this.mCancelableDialog = cancelableDialog;
	}

	@Override
	public boolean confirmClosing(List<ClosingMetadata> metaData, ClosingConfirmationUtilities.ClosingIntention intention) {
		try {
			// Runs the dialog through EventQueueUtilities.invokeAndWait and returns the user's
			// Boolean answer. An empty parent is passed to the dialog as null.
			return EventQueueUtilities.<Boolean> invokeAndWait(() -> OrderConfirmationUtilities
					.displayClosingDialog(metaData, this.mDialogParent.orElse(null), this.mCancelableDialog, intention));
		} catch (InvocationTargetException e) {
			String dialogMessage = "Failed to trigger order closing confirmation.\nOrder closing will be cancelled.";
			DebugUtilities.printException(dialogMessage, e);
			MultiMonitorOptionDialog.showMessageDialog(this.mDialogParent.orElse(null), dialogMessage,
					"Error closing order", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
}
