/*
 * Turns a step definition into the model that a preview shows for it.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

/**
 * Creates the model that a preview shows for a step definition.
 */
public interface StepDefinitionModelFactory {

    StepDefinitionModel createStepModel(StepDefinition definition);
}
