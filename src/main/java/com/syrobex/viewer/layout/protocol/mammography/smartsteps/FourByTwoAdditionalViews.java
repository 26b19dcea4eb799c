/*
 * Supplies a step builder for the four-by-two additional views smart step. isSupported accepts
 * only definitions carrying that step id. buildStep re-checks the id through
 * SmartMammographyStepUtils and wraps the orientation, logical step index, monitor count and
 * options in a dynamic protocol step.
 */
package com.syrobex.viewer.layout.protocol.mammography.smartsteps;

import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.DynamicStepId;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepBuilder;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepId;

public class FourByTwoAdditionalViews {

	/**
	 * Each call returns a new builder instance that holds no state of its own.
	 */
	public static StepBuilder<SmartMammographyStepDefinition> currentStepBuilder() {
		return new StepBuilder<SmartMammographyStepDefinition>() {
			@Override
			public boolean isSupported(SmartMammographyStepDefinition stepDef) {
				return stepDef.getStepId() == SmartMammographyStepId.FOUR_BY_TWO_ADDITIONAL_VIEWS;
			}

			@Override
			public ProtocolStep buildStep(SmartMammographyStepDefinition stepDef, AnatomicalOrientation anatomicalOrientation,
					int logicalStepIndex) {
				// Sanity check
				SmartMammographyStepUtils.checkStepId(SmartMammographyStepId.FOUR_BY_TWO_ADDITIONAL_VIEWS, stepDef);
				// The monitor count and options come straight from the definition, and the dynamic
				// step id matches the smart step id checked above.
				return new DynamicProtocolStep(DynamicStepId.FOUR_BY_TWO_ADDITIONAL_VIEWS, anatomicalOrientation,
						logicalStepIndex, false, stepDef.getNumberOfMonitors(), stepDef.getOptions());
			}
		};
	}
}
