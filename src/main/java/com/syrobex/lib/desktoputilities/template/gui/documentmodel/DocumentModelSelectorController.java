/*
 * Connects the selector's views to its model. Each DocumentModelThumbnailPanel calls
 * selectDocumentModel on a press and finishSelection on a double click, and
 * DocumentModelSelectorDialog calls cancelSelection when its window is closed. Every method only
 * writes the selection into the shared model or asks the model to fire an event.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.List;

/**
 * Turns the user's clicks into changes of the document model selection.
 */
public class DocumentModelSelectorController {

    private final DocumentModelSelectorModel mModel;

    public DocumentModelSelectorController(DocumentModelSelectorModel model) {
        mModel = model;
    }

    /**
     * Selects the first model of the sorted list; with no models, nothing is selected.
     */
    public void selectFirstDocumentModel() {
        List<TemplateDocumentModel> models = mModel.getListOfAvailableDocumentModels();
        // An empty list selects null rather than failing on get(0).
        mModel.setSelectedDocumentModel(models.isEmpty() ? null : models.get(0));
    }

    public void selectDocumentModel(TemplateDocumentModel documentModel) {
        mModel.setSelectedDocumentModel(documentModel);
    }

    /**
     * Ends the workflow with the current selection kept as its result.
     */
    public void finishSelection() {
        mModel.fireSelectionFinished();
    }

    /**
     * Ends the workflow with no document model selected.
     */
    public void cancelSelection() {
        // Clearing first means listeners of the cancelled event already see no selection.
        mModel.setSelectedDocumentModel(null);
        mModel.fireSelectionCancelled();
    }

    /**
     * Keeps the selected model as the result of the selection; finishing requires one.
     */
    public void saveSelectedDocumentModelInOrder() {
        TemplateDocumentModel selected = mModel.getSelectedDocumentModel();
        // Guava's checkState throws IllegalStateException with this message when nothing is
        // selected; otherwise the name is only logged and the selection stays in the model.
        Preconditions.checkState(selected != null, "A document model must be selected to finish the selection.");
        DebugUtilities.printTrace("Keeping document model [" + selected.getName() + "] as the selection.");
    }
}
