/*
 * Implements the dictation listener with empty bodies so callers can skip null checks;
 * dictationResumed declares the checked exception but never throws it.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;

final class NoOpMultiModalReportingDictationListener implements MultiModalReportingDictationListener {

	@Override
	public void dictationResumed() throws MultiMethodDictationException {
		// Noop
	}

	@Override
	public void dictationSuspended() {
		// Noop
	}

	@Override
	public void dictationChanged() {
		// Noop
	}

	@Override
	public void updateCurrentDictationWithEditorText() {
		// Noop
	}

	@Override
	public void restoreUIState() {
		// Noop
	}
}
