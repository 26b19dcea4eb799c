/*
 * Holds the sorted list of selectable document models and the single current selection, and
 * notifies two listener lists. Selection listeners hear about each change of the selection.
 * Workflow listeners hear about finish and cancel, which another object triggers through the
 * public fire methods; the model never calls them itself. The list of models is fixed at
 * construction, and only the selection and the listener lists change afterwards.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;

import java.text.Collator;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class DocumentModelSelectorModel {

    private final List<TemplateDocumentModel> mPossibleModels;
    private final List<DocumentModelSelectionListener> mSelectionListeners = Lists.newArrayList();
    private final List<DocumentModelSelectorWorkflowListener> mWorkflowListeners = Lists.newArrayList();
    private TemplateDocumentModel mSelectedDocumentModel;

    public DocumentModelSelectorModel(Collection<TemplateDocumentModel> possibleModels) {
        // Sorted by name with a primary-strength collator, so names that differ only in case or
        // accents compare equal (for example "Report" and "report"). Guava's ImmutableList rejects
        // null elements and blocks later changes through the getter.
        mPossibleModels = ImmutableList.copyOf(CollectionUtilities.sort(possibleModels, createDocumentModelNameComparator()));
    }

    public void setSelectedDocumentModel(TemplateDocumentModel documentModel) {
        // The three checks treat the old and new values as equal if either one equals the other or
        // both are null. Only a real change is stored and fired, so reselecting the same model
        // sends no event.
        if (mSelectedDocumentModel != null && mSelectedDocumentModel.equals(documentModel)
                || documentModel != null && documentModel.equals(mSelectedDocumentModel)
                || documentModel == null && mSelectedDocumentModel == null) {

            return;
        }
        mSelectedDocumentModel = documentModel;
        fireModelSelected(mSelectedDocumentModel);
    }

    public TemplateDocumentModel getSelectedDocumentModel() {
        return mSelectedDocumentModel;
    }

    public List<TemplateDocumentModel> getListOfAvailableDocumentModels() {
        return mPossibleModels;
    }

    public void addDocumentModelSelectionListener(DocumentModelSelectionListener listener) {
        mSelectionListeners.add(listener);
    }

    public void addDocumentModelSelectorWorkflowListener(DocumentModelSelectorWorkflowListener documentModelSelectorWorkflowListener) {
        mWorkflowListeners.add(documentModelSelectorWorkflowListener);
    }

    private void fireModelSelected(TemplateDocumentModel documentModel) {
        // Notification iterates over a copy, so a listener that registers another listener during
        // the callback does not disturb the loop.
        for (DocumentModelSelectionListener listener : Lists.newArrayList(mSelectionListeners)) {
            listener.modelSelected(documentModel);
        }
    }

    public void fireSelectionFinished() {
        for (DocumentModelSelectorWorkflowListener listener : Lists.newArrayList(mWorkflowListeners)) {
            listener.selectionFinished();
        }
    }

    public void fireSelectionCancelled() {
        for (DocumentModelSelectorWorkflowListener listener : Lists.newArrayList(mWorkflowListeners)) {
            listener.selectionCancelled();
        }
    }

    /**
     * Comparator over the models' names using the default-locale collator; names differing only in
     * case or accents tie.
     */
    private Comparator<TemplateDocumentModel> createDocumentModelNameComparator() {
        final Collator instance = Collator.getInstance();
        instance.setStrength(Collator.PRIMARY);

        return new Comparator<TemplateDocumentModel>() {
            @Override
            public int compare(TemplateDocumentModel o1, TemplateDocumentModel o2) {
                return instance.compare(o1.getName(), o2.getName());
            }
        };
    }

    /**
     * Receives the new selection on each change, including null when the selection is cleared.
     */
    public interface DocumentModelSelectionListener {
        void modelSelected(TemplateDocumentModel documentModel);
    }

    public interface DocumentModelSelectorWorkflowListener {
        void selectionCancelled();
        void selectionFinished();
    }
}
