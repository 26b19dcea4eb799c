/*
 * Callback contract for changes in the lifecycle of the current dictation, with a shared no-op
 * instance for callers that need a listener but act on none of these events.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;

public interface MultiModalReportingDictationListener {
	/**
	 * One stateless instance is enough, so it can be shared by every caller.
	 */
	MultiModalReportingDictationListener TRIVIAL_IMPLEMENTATION = new NoOpMultiModalReportingDictationListener();

	void dictationResumed() throws MultiMethodDictationException;

	void dictationSuspended();

	void dictationChanged();

	void updateCurrentDictationWithEditorText();

	void restoreUIState();
}
