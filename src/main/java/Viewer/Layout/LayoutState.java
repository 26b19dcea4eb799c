/*
 * Holds a layout definition, its realized steps and an optional current step index, and never
 * changes them after construction; the LayoutStepSource getters return the stored objects. The
 * two-argument constructor passes an empty Optional, while the three-argument form keeps whatever
 * Optional it is given.
 */
package Viewer.Layout;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.StepIndex;

import java.util.List;
import java.util.Optional;

/**
 * Immutable snapshot of a layout definition, its realized steps and the current step, if any.
 */
public class LayoutState implements LayoutStepSource {

	/**
	 * Returned by getProtocol and may be null; toString prints "null" for it.
	 */
	private final LayoutDefinition definition;
	private final ImmutableList<RealizedStep> steps;
	private final Optional<StepIndex> currentStepIndex;

	public LayoutState(LayoutDefinition definition, List<RealizedStep> steps) {
		// No current step.
		this(definition, steps, Optional.empty());
	}

	public LayoutState(
			LayoutDefinition definition,
			List<RealizedStep> realizedSteps,
			Optional<StepIndex> currentStepIndex) {
		this.definition = definition;
		// ImmutableList.copyOf throws on null elements and keeps later changes to the caller's
		// list out of this state.
		this.steps = ImmutableList.copyOf(realizedSteps);
		this.currentStepIndex = currentStepIndex;
	}

	@Override
	public LayoutDefinition getProtocol() {
		return definition;
	}

	@Override
	public ImmutableList<RealizedStep> getSteps() {
		return steps;
	}

	@Override
	public Optional<StepIndex> getCurrentStepIndex() {
		return currentStepIndex;
	}

	@Override
	public String toString() {
		// The definition may be null.
		final String protName = definition == null ? "null" : definition.toString();
		return protName + ", current step index: " + currentStepIndex;
	}

}
