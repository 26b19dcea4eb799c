/*
 * Answers, for any step definition, the facts a preview needs to label it and to mark smart or
 * unrecognised steps.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

/**
 * What a protocol preview shows about a step definition: its name, and whether it is a smart step
 * or one that this viewer does not know.
 */
public interface StepDefinitionMetadata {

    String getStepName(StepDefinition definition);

    boolean isUnknown(StepDefinition definition);

    boolean isSmartStep(StepDefinition definition);
}
