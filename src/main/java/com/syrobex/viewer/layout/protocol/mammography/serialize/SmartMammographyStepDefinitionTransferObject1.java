/*
 * Serialized form of a smart mammography step that stores only its step id string; readResolve
 * looks the id up again and rebuilds the step with no options.
 */
package com.syrobex.viewer.layout.protocol.mammography.serialize;

import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmartMammographyStepDefinitionTransferObject1 {

	private String mSmartMammographyStepIdString;
	private List<String> mOptions;

	// Required for java deserialization
	public SmartMammographyStepDefinitionTransferObject1() {}

	public SmartMammographyStepDefinitionTransferObject1(SmartMammographyStepDefinition stepDefinition) {
		mSmartMammographyStepIdString = stepDefinition.getStepId().getId();
		// An empty list is stored so the field is present; options are neither written from the
		// step nor read back.
		mOptions = new ArrayList<String>(); // Currently SMG smart step definitions are not stepOptionable
	}

	public SmartMammographyStepDefinition readResolve() {
		return new SmartMammographyStepDefinition(SmartMammographyStepId.lookup(mSmartMammographyStepIdString),
				Collections.<String> emptySet());
	}
}
