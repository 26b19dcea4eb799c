/*
 * Adapts a DynamicProtocolStep, together with a title, to StepDefinition. Its identity is a random
 * UUID made once per instance. It always reports read-only and has no options, while prior
 * detection and monitor count come from the step. Equality and the hash code use the step and the
 * title but not the UUID, so two equal definitions can report different unique ids.
 */
package com.syrobex.viewer.layout.protocol.definition;

import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.StepOption;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

public class DynamicStepDefinition implements StepDefinition {

	private final DynamicProtocolStep mStep;
	private final String mTitle;
	/**
	 * Created when the instance is built and never compared in equals, so it only tells instances
	 * apart, not values.
	 */
	private final UUID mStepUid = UUID.randomUUID();

	public DynamicStepDefinition(final DynamicProtocolStep step, final String title) {
		mStep = step;
		mTitle = title;
	}

	@Override
	public UUID getUniqueId() {
		return mStepUid;
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public Set<StepOption> getOptions() {
		return Collections.emptySet();
	}

	@Override
	public boolean hasPriors() {
		// Unlike the basic definition, this does not first check for a supported step.
		return mStep.containsPriorViews();
	}

	@Override
	public int getNumberOfMonitors() {
		return mStep.getNumberOfMonitors();
	}

	public DynamicProtocolStep getStep() {
		return mStep;
	}

	public String getTitle() {
		return mTitle;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The title is mixed in after the step; with both fields null the result is 31 * (31 * 1 +
		// 0) + 0 = 961.
		result = prime * result + (mStep == null ? 0 : mStep.hashCode());
		result = prime * result + (mTitle == null ? 0 : mTitle.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		DynamicStepDefinition other = (DynamicStepDefinition) obj;
		if (mStep == null) {
			if (other.mStep != null) {
				return false;
			}
		} else if (!mStep.equals(other.mStep)) {
			return false;
		}
		if (mTitle == null) {
			if (other.mTitle != null) {
				return false;
			}
		} else if (!mTitle.equals(other.mTitle)) {
			return false;
		}
		return true;
	}

}
