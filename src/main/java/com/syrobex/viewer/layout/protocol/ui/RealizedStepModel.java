/*
 * Wraps one realized step and hands its step index to AbstractStepModel once, at construction. The
 * model always answers that it is not a smart step model.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.RealizedStep;

/**
 * A {@link StepModel} for one step of a realized protocol. Its index is the realized step's index.
 */
public class RealizedStepModel extends AbstractStepModel {

    private final RealizedStep mRealizedStep;

    public RealizedStepModel(final RealizedStep realizedStep) {
        // The index is read once, so a later change in the realized step's index does not reach
        // this model.
        super(realizedStep.getStepIndex());
        mRealizedStep = realizedStep;
    }

    public RealizedStep getRealizedStep() {
        return mRealizedStep;
    }

    /**
     * A realized step is already laid out for the study, so it is shown as a plain step.
     */
    @Override
    public boolean isSmartStepModel() {
        return false;
    }
}
