/*
 * Holds the state shared by the editor view and its controller: the preview model, the original
 * protocol wrapper used as the comparison baseline, the priors flag, the current step selection
 * and a modified flag. Selection starts empty and modified starts false; in the code shown both
 * are changed only by the view's preview listener.
 */
package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModel;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModel;

import java.util.Objects;
import java.util.Optional;

public class ProtocolStepOrderEditorModel {

    private final ProtocolDefinitionPreviewModel mProtocolDefinitionPreviewModel;
    private final SequenceProtocolDefinitionWrapper mSequenceProtocolDefinitionWrapper;
    private final boolean mEditingWithPriors;
    /**
     * Empty means no step is selected, which disables both side-bar actions.
     */
    private Optional<StepDefinitionModel> mSelectedStepDefinition;
    /**
     * Set to true on every preview model change and never set back to false here, so an edit that
     * is later undone still needs the controller's equality check.
     */
    private boolean mModified;

    public ProtocolStepOrderEditorModel(
        final ProtocolDefinitionPreviewModel previewModel,
        final SequenceProtocolDefinitionWrapper wrapper,
        final boolean editingWithPriors) {
        mProtocolDefinitionPreviewModel = Objects.requireNonNull(previewModel);
        mSequenceProtocolDefinitionWrapper = Objects.requireNonNull(wrapper);
        mEditingWithPriors = editingWithPriors;
        mSelectedStepDefinition = Optional.empty();
        mModified = false;
    }

    public ProtocolDefinitionPreviewModel getProtocolDefinitionPreviewModel() {
        return mProtocolDefinitionPreviewModel;
    }

    public SequenceProtocolDefinitionWrapper getSequenceProtocolDefinitionWrapper() {
        return mSequenceProtocolDefinitionWrapper;
    }

    public boolean getStartWithPriors() {
        return mEditingWithPriors;
    }

    public void setSelectedStepDefinition(final Optional<StepDefinitionModel> selectedStepDefinition) {
        mSelectedStepDefinition = selectedStepDefinition;
    }

    public Optional<StepDefinitionModel> getSelectedStepDefinition() {
        return mSelectedStepDefinition;
    }

    public boolean isModified() {
        return mModified;
    }

    public void setModified(boolean modified) {
        this.mModified = modified;
    }
}
