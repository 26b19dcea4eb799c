/*
 * Reports, as a Boolean table cell, whether a protocol uses a given StepOption in any of its
 * mammography steps. The option to look for is fixed at construction. extractRowValue opens the
 * row's protocol definition and scans its regular steps first, then its comparison steps.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary.util;

import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;

import java.util.List;

public class ProtocolStepOptionExtractor implements ProtocolRowComparableExtractor {

	private final StepOption mStepOption;

	public ProtocolStepOptionExtractor(StepOption stepOption) {
		mStepOption = stepOption;
	}

	@Override
	public Boolean extractRowValue(ProtocolRow row) {
		return extractStepOption(row.getProtocolDefinitionWrapper().getProtocolDefinition());
	}

	protected boolean extractStepOption(SequenceProtocolDefinition protocolDefinition) {
		// The regular steps are checked first, and a match there means the comparison steps are
		// never read.
		if (extractValueFromSteps(protocolDefinition.getSteps())) {
			return true;
		}
		return extractValueFromSteps(protocolDefinition.getComparisonSteps());
	}

	private boolean extractValueFromSteps(List<StepDefinition> stepDefinitions) {
		// A null or empty step list counts as "option absent" rather than failing.
		if ((stepDefinitions == null) || stepDefinitions.isEmpty()) {
			return false;
		}
		for (StepDefinition stepDefinition : stepDefinitions) {
			// Only SimpleMammographyStepDefinition carries the options checked here, so every
			// other step type is skipped.
			if (!(stepDefinition instanceof SimpleMammographyStepDefinition)) {
				continue;
			}
			SimpleMammographyStepDefinition mammographyStepDefinition = (SimpleMammographyStepDefinition) stepDefinition;
			// A step reporting isUnknown is ignored even if its options hold mStepOption. For
			// example, with steps [unknown step with option, known step without], the result is
			// false.
			if (mammographyStepDefinition.isUnknown()) {
				continue;
			}
			if (mammographyStepDefinition.getOptions().contains(mStepOption)) {
				return true;
			}
		}
		return false;
	}
}
