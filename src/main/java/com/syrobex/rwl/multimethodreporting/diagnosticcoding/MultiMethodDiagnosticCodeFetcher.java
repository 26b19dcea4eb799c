/*
 * Contract for triggering diagnostic code and coding data fetches through the multi-method path.
 */
package com.syrobex.rwl.multimethodreporting.diagnosticcoding;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public interface MultiMethodDiagnosticCodeFetcher {

	void fetchDiagnosticCodingData();

	void fetchDiagnosticCodes(UniversalWorkflowItemId universalWorkflowItemId);

	/**
	 * No-op implementation: both calls return at once and start no work.
	 */
	MultiMethodDiagnosticCodeFetcher EMPTY_FECTHER = new MultiMethodDiagnosticCodeFetcher() {
		@Override
		public void fetchDiagnosticCodingData() {
			// do nothing.
		}

		@Override
		public void fetchDiagnosticCodes(UniversalWorkflowItemId universalWorkflowItemId) {
			// do nothing.
		}
	};
}
