/*
 * Step model for dynamic step definitions that reports itself as a smart step model and does not
 * allow its options to be replaced.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.DynamicStepDefinition;

import java.util.Set;

public class DynamicStepDefinitionModel
    extends AbstractStepDefinitionModel<DynamicStepDefinition>
{

    public DynamicStepDefinitionModel(final DynamicStepDefinition definition)
    {
        super(definition);
    }

    @Override
    protected DynamicStepDefinition setOptions(final DynamicStepDefinition definition, final Set<StepOption> options)
    {
        // Any attempt to set options throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSmartStepModel()
    {
        return true;
    }

}
