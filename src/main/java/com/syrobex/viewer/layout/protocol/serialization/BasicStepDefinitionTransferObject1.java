/*
 * Wraps a BasicStepDefinition for serialization by keeping only its step; readResolve builds a new
 * definition around that step, which must be a BasicProtocolStep or null, or the cast throws
 * ClassCastException.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;

public class BasicStepDefinitionTransferObject1 {
    private Object mStep;

    public BasicStepDefinitionTransferObject1() {
        // nothing to do
    }

    public BasicStepDefinitionTransferObject1(BasicStepDefinition definition) {
        mStep = definition.getStep();
    }

    public BasicStepDefinition readResolve() {
        return new BasicStepDefinition((BasicProtocolStep) mStep);
    }
}
