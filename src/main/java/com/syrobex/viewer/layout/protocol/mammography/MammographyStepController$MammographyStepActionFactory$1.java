package com.syrobex.viewer.layout.protocol.mammography;

import com.syrobex.viewer.layout.protocol.SubstepNavigator;

// Substep navigator that resets the default view display parameters after moving between substeps
class MammographyStepController$MammographyStepActionFactory$1 implements SubstepNavigator {
	/**
	 * Only next, previous and refresh reset the default display parameters; hasNext, hasPrevious,
	 * reset and close just delegate.
	 */
	private final SubstepNavigator original;
	private final MammographyStepController$MammographyStepActionFactory factory;

	MammographyStepController$MammographyStepActionFactory$1(MammographyStepController$MammographyStepActionFactory factory,
			SubstepNavigator original) {
		this.factory = factory;
		this.original = original;
	}

	@Override
	public boolean hasNext() {
		return this.original.hasNext();
	}

	@Override
	public boolean hasPrevious() {
		return this.original.hasPrevious();
	}

	@Override
	public void next() {
		// The reset runs after the move so it applies to the substep now shown.
		this.original.next();
		this.factory.controller.mViewOptimizer.resetStepViewDefaultDisplayParameters();
	}

	@Override
	public void previous() {
		this.original.previous();
		this.factory.controller.mViewOptimizer.resetStepViewDefaultDisplayParameters();
	}

	@Override
	public void reset() {
		this.original.reset();
	}

	@Override
	public void refresh() {
		this.original.refresh();
		this.factory.controller.mViewOptimizer.resetStepViewDefaultDisplayParameters();
	}

	@Override
	public void close() {
		this.original.close();
	}
}
