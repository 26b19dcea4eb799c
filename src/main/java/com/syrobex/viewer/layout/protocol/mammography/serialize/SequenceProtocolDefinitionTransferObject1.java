/*
 * Serialized form of a mammography sequence protocol, keeping the name, description, main steps
 * and comparison steps. readResolve rebuilds a mammography protocol from them.
 */
package com.syrobex.viewer.layout.protocol.mammography.serialize;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.ArrayList;
import java.util.List;

public class SequenceProtocolDefinitionTransferObject1 {

	private String mName;
	private String mDescription;
	private List<StepDefinition> mSteps;
	private List<StepDefinition> mComparisonSteps;

	// Required for java deserialization
	public SequenceProtocolDefinitionTransferObject1() {}

	public SequenceProtocolDefinitionTransferObject1(SequenceProtocolDefinition protocol) {
		// Only mammography protocols can be stored; any other modality throws
		// IllegalArgumentException before a field is set.
		if (protocol.getModality() != LogicalModality.MAMMOGRAPHY) {
			throw new IllegalArgumentException();
		}
		mName = protocol.getName();
		mDescription = protocol.getDescription();
		mSteps = new ArrayList<StepDefinition>(protocol.getSteps());
		mComparisonSteps = new ArrayList<StepDefinition>(protocol.getComparisonSteps());
	}

	public SequenceProtocolDefinition readResolve() {
		// The modality is fixed on read, and the constructor arguments not stored here are passed
		// as null or false.
		return new SequenceProtocolDefinition(null, false, LogicalModality.MAMMOGRAPHY, mName, mDescription, null, mSteps,
				mComparisonSteps);
	}
}
