/*
 * Forwards fetched diagnostic codes and coding data to the reporting interface obtained from a
 * MultiMethodCommunicator, logging each send. A MultiMethodCommunicatorException thrown while
 * getting that interface or while sending is logged and swallowed, so callers get no signal of
 * that failure and nothing is retried.
 */
package com.syrobex.rwl.multimethodreporting.diagnosticcoding;

import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import com.google.common.base.Optional;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorException;

public class DiagnosticCodeSynchronizerImpl implements DiagnosticCodeSynchronizer {

	private final MultiMethodCommunicator mMultiMethodCommunicator;

	public DiagnosticCodeSynchronizerImpl(MultiMethodCommunicator multiMethodCommunicator) {
		mMultiMethodCommunicator = multiMethodCommunicator;
	}

	/**
	 * The detailed string of the codes and the item id are traced before sending, so the log shows
	 * what was attempted even when the send fails.
	 */
	@Override
	public void setSelectedDiagnosticCodes(UniversalWorkflowItemId workflowItemId, SelectedDiagnosticCodes selectedDiagnosticCodes) {
		try {
			printTrace("Sending diagnostic codes to external application " + selectedDiagnosticCodes.toDetailedString() + " for "
					+ workflowItemId);
			mMultiMethodCommunicator.getMultiMethodReportingInterface().sendSelectedDiagnosticCodes(workflowItemId,
					selectedDiagnosticCodes);
		} catch (MultiMethodCommunicatorException e) {
			printException("There was a problem sending diagnostic codes to the external application", e);
		}
	}

	/**
	 * An absent Optional is passed through as is; this method does not inspect it.
	 */
	@Override
	public void setDiagnosticCodeData(Optional<DiagnosticCodingData> optionalDiagnosticCodingData) {
		try {
			printTrace("Sending diagnostic codes to external application ");
			mMultiMethodCommunicator.getMultiMethodReportingInterface().setDiagnosticCondingData(optionalDiagnosticCodingData);
		} catch (MultiMethodCommunicatorException e) {
			printException("There was a problem sending diagnostic codes to the external application", e);
		}
	}
}
