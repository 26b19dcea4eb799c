/*
 * Handles a failed send or reject task: shows an error dialog naming the order's accession number
 * with the given message, then puts the state area back into the given state. For a send this is
 * the failed-submission state, which brings back the same form with the user's entries; for a
 * reject it is the state active when Reject was pressed.
 */
package com.syrobex.rwl.workflowquality;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.rwl.workflowquality.PeerReviewPanel.PanelState;
import com.syrobex.tools.lib.concurrent.task.FailedTaskResult;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class PeerReviewErrorHandler implements TaskExceptionHandler {

    private final String errorMessage;
    private final PanelState restorePanelState;
    private final PeerReviewPanel panel;

    /*package*/ PeerReviewErrorHandler(final PeerReviewPanel owner, final String message, final PanelState state) {
        panel = owner;
        errorMessage = message;
        restorePanelState = state;
    }

    @Override
    public void handle(final FailedTaskResult<?> result) {
        // The dialog's parent is the JFrame that contains the state area.
        MultiMonitorOptionDialog.showMessageDialog(
                GuiUtilities.getAncestorOfClass(panel.mStateComponentContainer, JFrame.class),
                "<html>Error sending peer review<br>Accession Number: "
                + panel.mReviewedOrder.getAccessionNumber() + "</br>", errorMessage, JOptionPane.ERROR_MESSAGE);
        panel.updateState(restorePanelState);
    }
}
