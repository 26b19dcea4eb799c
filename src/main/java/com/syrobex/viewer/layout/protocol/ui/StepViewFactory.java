package com.syrobex.viewer.layout.protocol.ui;

/**
 * Creates the StepView that shows a given step model.
 */
public interface StepViewFactory {
	public StepView createStepView(StepModel protocolStepModel);

}
