package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import com.syrobex.viewer.layout.protocol.ui.preview.MutableProtocolDefinitionPreviewModel;

public class ProtocolPreviewActionsUtils {

    /**
     * Selects the step at the given index, or the last step if the index is
     * past the end. Does nothing if the model has no steps.
     */
    public static void selectNextLogicalStep(final MutableProtocolDefinitionPreviewModel previewModel, final int index) {
        // An empty model leaves the selection unchanged, which also avoids calling getStep(-1).
        if (previewModel.size() == 0) {
            return;
        }

        // For example, with 3 steps and index 3, step 2 is selected.
        if (index < previewModel.size()) {
            previewModel.setSelectedStep(previewModel.getStep(index));
        } else {
            previewModel.setSelectedStep(previewModel.getStep(previewModel.size() - 1));
        }
    }
}
