/*
 * Wraps each step definition in a step model built once by the given factory and serves the models
 * as read-only snapshots. The list is only filled in the constructor and never changes afterwards,
 * so size and getSteps always agree.
 */
package com.syrobex.viewer.layout.protocol.ui.preview;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModel;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModelFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BasicProtocolDefinitionPreviewModel implements ProtocolDefinitionPreviewModel {

    private List<StepDefinitionModel> mStepModels;

    public BasicProtocolDefinitionPreviewModel(
            List<StepDefinition> steps, StepDefinitionModelFactory stepModelFactory) {
        mStepModels = new ArrayList<>();
        // Definitions go to the factory in list order, so model i always matches steps.get(i).
        for (int i = 0; i < steps.size(); i++) {
            StepDefinitionModel stepModel = stepModelFactory.createStepModel(steps.get(i));
            mStepModels.add(stepModel);
        }
    }

    @Override
    public List<StepDefinitionModel> getSteps() {
        // Copies before wrapping, so callers get a snapshot that cannot be modified.
        return Collections.unmodifiableList(new ArrayList<>(mStepModels));
    }

    @Override
    public int size() {
        return mStepModels.size();
    }

    @Override
    public void addModelListener(ProtocolDefinitionPreviewModelListener listener) {

    }

    @Override
    public void clearSelection() {

    }

    @Override
    public void setSelectedStep(StepDefinitionModel step) {

    }

    @Override
    public StepDefinitionModel getSelectedStep() {
        // Reports no step as selected.
        return null;
    }
}
