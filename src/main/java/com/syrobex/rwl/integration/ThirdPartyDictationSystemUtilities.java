/*
 * Builds failure listeners for requests sent to an external dictation system, and shows
 * communication errors in a dialog. A listener from the factory reacts to a failed open request by
 * telling the user which accession number could not be synchronized, then logging the exception.
 */
package com.syrobex.rwl.integration;

import javax.swing.JOptionPane;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;

public class ThirdPartyDictationSystemUtilities {

    /**
     * Only the failure path is overridden, and the item and system name are captured for the
     * message.
     */
    public static CallAdapter<Void> createDefaultOpenMessageListener(
            final UniversalWorkflowItemId itemId,
            final String dictationSystemName) {

        return new CallAdapter<Void>() {
            @Override
            public void handleException(Exception ex) {
                showErrorMessage("Could not synchronize with "
                        + dictationSystemName
                        + " to open order "
                        + itemId.getAccessionNumber()
                        + "\nBefore dictating, make sure MelvaVo and "
                        + dictationSystemName
                        + " are showing the same order.");
                DebugManager.getDefault()
                        .printException("Failed to send message to " + dictationSystemName + ".", ex);
            }
        };
    }

    public static void showErrorMessage(String message) {
        // Passes no parent window and the default option set, and ignores the returned choice.
        MultiMonitorOptionDialog.showConfirmDialog(null, message, "Communication Error",
                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
    }

}
