/*
 * Decides whether a mammography step definition is unknown by dispatching on its concrete type.
 * Smart steps are checked against the registry in SmartStepDefinitions, simple steps report it
 * themselves, and basic steps count as unknown when their step is not supported.
 */
package com.syrobex.viewer.layout.protocol.mammography.library;

import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;

public class MammographyMetadataUtils {
	public static boolean isUnknown(StepDefinition pStepDefinition) {
		if (pStepDefinition instanceof SmartMammographyStepDefinition) {
			return SmartStepDefinitions.isUnknown((SmartMammographyStepDefinition)pStepDefinition);
		}

		if (pStepDefinition instanceof SimpleMammographyStepDefinition) {
			return ((SimpleMammographyStepDefinition)pStepDefinition).isUnknown();
		}

		if (pStepDefinition instanceof BasicStepDefinition) {
			return !((BasicStepDefinition)pStepDefinition).getStep().isSupported();
		}

		// Reached for any other type. A null argument fails all three instanceof checks, so
		// getClass() here throws NullPointerException instead.
		throw new IllegalArgumentException("Unsupported Mammo StepDefinition type: " + pStepDefinition.getClass().getName());
	}
}
