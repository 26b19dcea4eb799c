/*
 * Runs document model selection as a single call. It wires a model, controller, dialog, actions
 * and view together, preselects through the controller, shows the dialog, and returns the model's
 * selection once setVisible(true) returns. The workflow listener hides the dialog when the
 * selection is finished or cancelled, and the selection listener forwards each selection change to
 * the view. Both listeners are registered before selectFirstDocumentModel, so the initial
 * selection reaches the view and can enable OK before the dialog appears.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Window;
import java.util.Collection;

public class DocumentModelSelectorBuilder {

    public static TemplateDocumentModel showDocumentModelSelector(Collection<TemplateDocumentModel> availableModels,
            Window parentWindow, PreferenceNodeInterface localPreferenceNode) {
        // Every Swing component below is created and shown here, so the call is checked to be on
        // the event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();
        DebugUtilities.printTrace("Showing document model selector");
        DocumentModelSelectorModel model = new DocumentModelSelectorModel(availableModels);
        DocumentModelSelectorController controller = new DocumentModelSelectorController(model);

        // The dialog is created before the view because the workflow listener needs a reference to
        // it; its content pane is filled later.
        DocumentModelSelectorDialog selectorDialog = new DocumentModelSelectorDialog(controller, parentWindow,
                localPreferenceNode);
        final DocumentModelSelectorModel.DocumentModelSelectorWorkflowListener workflowListener =
                createWorkflowListener(model, controller, selectorDialog);
        model.addDocumentModelSelectorWorkflowListener(workflowListener);

        DocumentModelSelectorActions actions = new DocumentModelSelectorActions(controller);
        final DocumentModelSelector selector = new DocumentModelSelector(model, controller, actions,
                localPreferenceNode);
        final DocumentModelSelectorModel.DocumentModelSelectionListener selectionListener =
                createSelectionListener(selector);
        model.addDocumentModelSelectionListener(selectionListener);

        selectorDialog.setContentPane(selector.getComponent());

        // Preselection runs after the selection listener is registered, so the resulting change
        // event updates the thumbnails, preview and OK button.
        controller.selectFirstDocumentModel();

        selectorDialog.setVisible(true);
        DebugUtilities.printTrace("Finished selection with document model:" + model.getSelectedDocumentModel());

        // Returns whatever the model holds when the dialog closes, which can be null.
        return model.getSelectedDocumentModel();
    }

    private static DocumentModelSelectorModel.DocumentModelSelectionListener createSelectionListener(
            final DocumentModelSelector documentModelSelector) {

        return new DocumentModelSelectorModel.DocumentModelSelectionListener() {
            @Override
            public void modelSelected(TemplateDocumentModel selectedDocumentModel) {
                documentModelSelector.showDocumentModelSelection(selectedDocumentModel);
            }
        };
    }

    /**
     * On finish, the selection is saved through the controller before the dialog is hidden; on
     * cancel, the dialog is only hidden and nothing is saved.
     */
    private static DocumentModelSelectorModel.DocumentModelSelectorWorkflowListener createWorkflowListener(
            final DocumentModelSelectorModel model,
            final DocumentModelSelectorController controller,
            final DocumentModelSelectorDialog selectorDialog) {

        return new DocumentModelSelectorModel.DocumentModelSelectorWorkflowListener() {
            @Override
            public void selectionCancelled() {
                selectorDialog.setVisible(false);
            }

            @Override
            public void selectionFinished() {
                DebugUtilities.printTrace("Document model selection finished. Model selected = "
                        + model.getSelectedDocumentModel());
                controller.saveSelectedDocumentModelInOrder();
                selectorDialog.setVisible(false);
            }
        };
    }
}
