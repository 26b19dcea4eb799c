/*
 * Lets a preview get back from a step's model to the definition it was made from.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

/**
 * A {@link StepModel} that holds onto a {@link StepDefinition}.
 */
public interface StepDefinitionModel extends StepModel {

    StepDefinition getStepDefinition();
}
