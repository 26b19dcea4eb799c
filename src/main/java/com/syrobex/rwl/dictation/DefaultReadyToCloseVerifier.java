/*
 * Decides whether orders with unsaved data may be closed by running the not-ready closing dialog
 * through EventQueueUtilities.invokeAndWait and waiting for its answer. If running the dialog
 * fails, the error is logged and shown to the user, and closing is refused.
 */
package com.syrobex.rwl.dictation;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationHandler.ReadyToCloseVerifier;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JOptionPane;

public class DefaultReadyToCloseVerifier implements ReadyToCloseVerifier
{
    private final Optional<Component> mDialogParent;

    public DefaultReadyToCloseVerifier(Optional<Component> dialogParent)
    {
        // Only the Optional itself must be non-null; an empty one means dialogs are shown without
        // a parent component.
        this.mDialogParent = Objects.requireNonNull(dialogParent);
    }

    public boolean isMetadataReadyToClose(ClosingIntention intention, List<? extends ClosingMetadata> unsavedOrders)
    {
        try {
            // The dialog's result is negated: a true from displayNotReadyClosingDialog means the
            // orders are not ready, so this returns false.
            return EventQueueUtilities.invokeAndWait(
                () -> !ClosingConfirmationUtilities.displayNotReadyClosingDialog(unsavedOrders, mDialogParent.orElse(null), intention));
        } catch (InvocationTargetException e) {
            String message = "Failed to verify if order is ready to close.\n"
                + "Order closing will be cancelled.";
            DebugUtilities.printException(message, e);
            MultiMonitorOptionDialog.showMessageDialog(mDialogParent.orElse(null), message,
                "Error closing order", JOptionPane.ERROR_MESSAGE);
            // A failed check cancels closing rather than letting unsaved orders close.
            return false;
        }
    }
}
