/*
 * Smart mammography step definition, identified by a SmartMammographyStepId and carrying option
 * strings stored by the base class. The factories turn StepOption values into strings through
 * StepDefinitionConverter. Whether the step has priors comes from the smart-step metadata for its
 * id, and the monitor count is fixed. Equality and hashing use only the id string, so two
 * definitions with the same id but different options are equal.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.mammography.library.SmartStepDefinitions;

import java.util.Collections;
import java.util.Set;

public class SmartMammographyStepDefinition extends MammographyStepDefinition {

	private final SmartMammographyStepId mId;

	public SmartMammographyStepDefinition(SmartMammographyStepId id, Set<String> stepOptionStrings) {
		super(stepOptionStrings);
		mId = id;
	}

	public static SmartMammographyStepDefinition create(SmartMammographyStepId id) {
		return create(id, Collections.<StepOption> emptySet());
	}

	public static SmartMammographyStepDefinition create(SmartMammographyStepId id, Set<StepOption> stepOptions) {
		// StepDefinitionConverter throws UnknownEnumException for any option outside its map, so
		// an unsupported option fails here, at creation.
		return new SmartMammographyStepDefinition(id, CollectionUtilities.finalSet(StepDefinitionConverter.convertToStepOptionStrings(stepOptions)));
	}

	public SmartMammographyStepId getStepId() {
		return mId;
	}

	@Override
	public boolean hasPriors() {
		return SmartStepDefinitions.getSmartStepMetadata(getStepId()).containsPrior();
	}

	@Override
	public int getNumberOfMonitors() {
		return 2;
	}

	@Override
	public int hashCode() {
		// Options are left out on purpose so that this stays consistent with equals, which
		// compares only the id string.
		return mId.getId().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SmartMammographyStepDefinition other = (SmartMammographyStepDefinition) obj;
		return mId.getId().equals(other.mId.getId());
	}
}
