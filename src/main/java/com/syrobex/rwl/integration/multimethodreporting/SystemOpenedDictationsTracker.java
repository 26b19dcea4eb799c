package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodDictationSystem.OpenedDictationsTracker;

/**
 * Object to track the dictations that are currently open in the given dictation system.
 */
class SystemOpenedDictationsTracker implements OpenedDictationsTracker {

	/**
	 * The dictation system.
	 */
	private final MultiMethodDictationSystem dictationSystem;

	/**
	 * Create an object that can be used to obtain the open dictations.
	 *
	 * @param dictationSystem The dictation system
	 */
	SystemOpenedDictationsTracker(MultiMethodDictationSystem dictationSystem) {
		this.dictationSystem = dictationSystem;
	}

	@Override
	public ImmutableSet<UniversalWorkflowItemId> getOpenedDictations() {
		// The result is immutable, so callers cannot change the system's tracking through it. It
		// reflects the opened dictations at the time of the call.
		return ImmutableSet.copyOf(dictationSystem.mOpenedDictations);
	}
}
