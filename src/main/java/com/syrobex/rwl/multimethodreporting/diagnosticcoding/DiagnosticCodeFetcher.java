/*
 * Contract for requesting the diagnostic codes of one workflow item and the shared diagnostic
 * coding data.
 */
package com.syrobex.rwl.multimethodreporting.diagnosticcoding;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public interface DiagnosticCodeFetcher {

	void fetchDiagnosticCodes(UniversalWorkflowItemId workflowItemIds);

	void fetchDiagnosticCodingData();
}
