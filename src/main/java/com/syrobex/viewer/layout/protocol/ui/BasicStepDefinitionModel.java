package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.StepIndex;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;

import java.util.Set;

/**
 * A {@link StepDefinitionModel} for {@link StepDefinition} objects
 * <p>
 * This implementation uses a {@link StepIndex} for {@link #getStepIndex()} with
 * {@link StepIndex#getUniqueId()} equal to {@link StepDefinition#getUniqueId()}
 * <p>
 * As the name suggests, this model supports only basic steps and therefore, it specifically returns false when
 * {@link #isSmartStepModel()} is called.
 */
public class BasicStepDefinitionModel extends AbstractStepDefinitionModel<BasicStepDefinition> {

    /**
     * The StepIndex pairs the definition's unique id with the step's logical index. Two models of
     * the same definition therefore share a StepIndex, which is fixed for the model's life.
     */
    public BasicStepDefinitionModel(final BasicStepDefinition stepDefinition) {
        super(stepDefinition,
                new StepIndex(stepDefinition.getUniqueId(), stepDefinition.getStep().getLogicalStepIndex()));
    }

    /**
     * Builds a new definition from a step with the options replaced. This code does not modify the
     * passed-in definition.
     */
    @Override
    protected BasicStepDefinition setOptions(final BasicStepDefinition stepDefinition,
            final Set<StepOption> stepOptions) {
        final BasicProtocolStep oldStep = stepDefinition.getStep();
        return new BasicStepDefinition(BasicProtocolStep.setOptions(oldStep, stepOptions));
    }

    @Override
    public boolean isSmartStepModel() {
        return false;
    }

}
