/*
 * Holds the diagnostic codes of a DiagnosticCodeQueryResult in a form a serializer can fill
 * through the no-argument constructor, and turns them back into a result in readResolve.
 */
package com.syrobex.worklistservice.lib.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.worklistservice.lib.DiagnosticCodeQueryResult;

import java.util.List;

public class DiagnosticCodeQueryResultTransferObject1 {

	private List<DiagnosticCode> mDiagnosticCodes;

	// No-arg constructor is necessary for deserialization
	public DiagnosticCodeQueryResultTransferObject1() {
	}

	public DiagnosticCodeQueryResultTransferObject1(DiagnosticCodeQueryResult diagnosticCodeQueryResult) {
		// Copying into a new list keeps later changes to the source result's list out of this
		// object.
		mDiagnosticCodes = Lists.newArrayList(diagnosticCodeQueryResult.getDiagnosticCodes());
	}
	
	public DiagnosticCodeQueryResult readResolve() {
		return new DiagnosticCodeQueryResult(mDiagnosticCodes);
	}
}
