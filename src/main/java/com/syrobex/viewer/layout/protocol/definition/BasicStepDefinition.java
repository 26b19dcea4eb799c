/*
 * Wraps a BasicProtocolStep so it can be handled as a StepDefinition, and passes identity,
 * read-only state and monitor count straight to the step. Options and the prior-view check depend
 * on the step's isSupported flag: an unsupported step reports no options and no priors. Equality
 * and the hash code depend only on the wrapped step, so two wrappers around equal steps behave as
 * the same key. A static factory builds a placeholder step with one single-cell empty layout per
 * monitor.
 */
package com.syrobex.viewer.layout.protocol.definition;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyTags;

import Viewer.Layout.GridSize;

import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.ViewDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BasicStepDefinition implements StepDefinition {

	private final BasicProtocolStep mStep;

	public BasicStepDefinition(final BasicProtocolStep step) {
		mStep = step;
	}

	@Override
	public UUID getUniqueId() {
		return getStep().getUniqueId();
	}

	@Override
	public boolean isReadOnly() {
		return getStep().isReadOnly();
	}

	@Override
	public Set<StepOption> getOptions() {
		// An unsupported step returns an empty set instead of the options it stores.
		if (!getStep().isSupported()) {
			return Collections.emptySet();
		}
		return mStep.getStepOptions();
	}

	@Override
	public boolean hasPriors() {
		if (!getStep().isSupported()) {
			return false;
		}
		// Scans every view on every monitor; the first view whose chronology tag is not CURRENT
		// counts as a prior and ends the search.
		for (MonitorLayout layout : getStep().getMonitorLayouts()) {
			for (ViewDescription viewDescription : layout.getViewDescriptions()) {
				if (!ChronologyTags.CURRENT.equals(viewDescription.getChronologyTag())) {
					return true;
				}
			}
		}
		return false;
	}

	public BasicProtocolStep getStep() {
		return mStep;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + getStep();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only mStep feeds the hash, which matches equals comparing only mStep.
		result = prime * result + (mStep == null ? 0 : mStep.hashCode());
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
		BasicStepDefinition other = (BasicStepDefinition) obj;
		if (mStep == null) {
			if (other.mStep != null) {
				return false;
			}
		} else if (!mStep.equals(other.mStep)) {
			return false;
		}
		return true;
	}

	@Override
	public int getNumberOfMonitors() {
		// Unlike getOptions and hasPriors, this does not check isSupported.
		return mStep.getNumberOfMonitors();
	}

	/**
	 * For example, numberOfMonitors 2 gives two layouts, each a 1x1 grid holding the empty view
	 * description, while zero or a negative count gives no layouts; the step gets a fresh random
	 * id and no options.
	 */
	public static BasicProtocolStep createEmptyProtocolStep(final int numberOfMonitors) {
		List<MonitorLayout> layouts = new ArrayList<>();
		for (int monitorNumber = 0; monitorNumber < numberOfMonitors; ++monitorNumber) {
			layouts.add(new DefaultMonitorLayout(
					new GridSize(1, 1),
					CollectionUtilities.finalList(ViewDescription.EMPTY_VIEW_DESCRIPTION)));
		}
		return new BasicProtocolStep(UUID.randomUUID(), layouts, Collections.emptySet());
	}
}
