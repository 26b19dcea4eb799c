package com.syrobex.viewer.layout.protocol;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

/**
 * Turns step definitions of type T into runtime ProtocolSteps. It places them by anatomical
 * orientation and logical step index.
 */
public interface StepBuilder<T extends StepDefinition> {

    /**
     * Returns true if the given StepDefinition is supported by this builder.
     *
     * @return true if this builder supports the given StepDefinition, false otherwise
     */
    boolean isSupported(T stepDefinition);

    /**
     * Creates a Step from the given StepDefinition with the given AnatomicalOrientation and logical step index.
     */
    ProtocolStep buildStep(T stepDefinition, AnatomicalOrientation anatomicalOrientation, int logicalStepIndex);
}
