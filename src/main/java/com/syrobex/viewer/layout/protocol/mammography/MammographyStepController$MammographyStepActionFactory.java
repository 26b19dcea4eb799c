package com.syrobex.viewer.layout.protocol.mammography;

import com.google.common.base.Supplier;
import com.syrobex.viewer.layout.protocol.QuarterMagNavigator;
import com.syrobex.viewer.layout.protocol.StepAction;
import com.syrobex.viewer.layout.protocol.StepActionFactory;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.SubstepNavigator;

/**
 * Supplies step actions whose quarter-mag navigation resets the view optimizer's default display
 * parameters on each substep move.
 */
class MammographyStepController$MammographyStepActionFactory implements StepActionFactory {
	final MammographyStepController controller;

	MammographyStepController$MammographyStepActionFactory(MammographyStepController controller) {
		this.controller = controller;
	}

	@Override
	public StepAction createStepAction(StepOption stepOption) {
		return MammographyStepActionBuilder.getStepAction(stepOption, createQuarterMagNavigatorSupplier());
	}

	private Supplier<SubstepNavigator> createQuarterMagNavigatorSupplier() {
		// Each get() builds a new QuarterMagNavigator and wrapper, so separate calls share no
		// navigator state.
		return () -> interceptSubstepNavigator(new QuarterMagNavigator(controller.getViewingFrame()));
	}

	private SubstepNavigator interceptSubstepNavigator(SubstepNavigator original) {
		return new MammographyStepController$MammographyStepActionFactory$1(this, original);
	}
}
