/*
 * Contract for passing a signed report's text, keyed by its external report id and its workflow
 * item id, back to the recognizer.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Sends a signed report back to M*Modal, so that the recognizer learns from it.
 */
public interface MultiModalReportLearner {

	/**
	 * Used where M*Modal is not available (other platforms than Windows): nothing is learned.
	 */
	MultiModalReportLearner LINUX_MULTI_METHOD_REPORT_LEANER = new MultiModalReportLearner() {
		// Does nothing, so callers can use this constant in place of a null check.
		@Override
		public void learnFromReport(String externalReportId, UniversalWorkflowItemId universalItemId,
				String reportText) {
		}
	};

	void learnFromReport(String externalReportId, UniversalWorkflowItemId universalItemId, String reportText);
}
