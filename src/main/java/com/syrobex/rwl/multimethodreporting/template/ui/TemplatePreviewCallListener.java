/*
 * Reacts to the outcome of the template preview fetch on behalf of the matching screen. On success
 * it loads the previews into the table model and asks the persister to merge stored row data, with
 * an UpdateRowsCallListener reporting back. On failure it shows an error dialog and closes the
 * screen, and on cancel it closes the screen.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTableModel;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;

import javax.swing.JOptionPane;

final class TemplatePreviewCallListener extends CallAdapter<List<MultiMethodTemplatePreview>> {
    final ManageTemplateMatchingScreen screen;
    final ManageTemplateTableModel model;
    final TemplatePersister persister;

    TemplatePreviewCallListener(final ManageTemplateMatchingScreen screen, final ManageTemplateTableModel model, final TemplatePersister persister) {
        this.screen = screen;
        this.model = model;
        this.persister = persister;
    }

    @Override
    public void handleSuccess(final List<MultiMethodTemplatePreview> result) {
        // TemplatePreviewCallable returns null when cancelled before any previews arrived. In that
        // case only the loading overlay is removed and the model is left as it was.
        if(result == null) {
            screen.setGlassPaneEnabled(screen.getLoadingProgressPanel().getProgressPanel(), false);
            return;
        }
        DebugUtilities.printTrace("Retrieved " + result.size() + " template previews.");
        // Data is replaced first, because the persister call reads the template rows built from
        // this result.
        model.getModel().replaceData(result);
        persister.updateRowsWithPersistedData(model.getModel().getTemplateRows(), ManageTemplateMatchingPreviewUtils.buildUpdateRowsCallListener(screen, model));
        screen.setGlassPaneEnabled(screen.getLoadingProgressPanel().getProgressPanel(), false);
    }

    @Override
    public void handleException(final Exception exception) {
        String message = "Unexpected error while retrieving templates.";
        // A timeout gets its own message and a warning log; any other exception is logged through
        // printException as an unexpected failure.
        if (exception instanceof TemplateRetrievalTimeoutException) {
            message = "Unable to retrieve templates from server.";
            DebugUtilities.printWarning("There was a timeout while attempting to retrieve templates");
        } else {
            DebugUtilities.printException("Failed to retrieve template previews from MultiMethodCommunicator", exception);
        }
        JOptionPane.showMessageDialog(screen.getDialog(), message + DictationSystemUtilities.CONTACT_ADMIN,  "Failed to connect to server", JOptionPane.ERROR_MESSAGE);
        // Runs only after the modal message dialog is dismissed.
        screen.close();
    }

    @Override
    public void handleCancel() {
        screen.setGlassPaneEnabled(screen.getLoadingProgressPanel().getProgressPanel(), false);
        screen.close();
    }
}
