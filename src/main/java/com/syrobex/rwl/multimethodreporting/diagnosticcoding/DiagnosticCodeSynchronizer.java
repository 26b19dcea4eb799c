/*
 * Receiving side for fetched diagnostic results: the selected codes for one universal workflow
 * item, and the optional coding data, which may be absent.
 */
package com.syrobex.rwl.multimethodreporting.diagnosticcoding;

import com.google.common.base.Optional;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;

public interface DiagnosticCodeSynchronizer {

	void setSelectedDiagnosticCodes(UniversalWorkflowItemId workflowItemId, SelectedDiagnosticCodes selectedDiagnosticCodes);

	void setDiagnosticCodeData(Optional<DiagnosticCodingData> optionalDiagnosticCodingData);

}
