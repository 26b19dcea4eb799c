/*
 * Contract for a diagnostic coding UI piece in multi-method reporting. It may expose a Swing
 * component, reports selection changes to listeners and can be enabled or disabled for editing. It
 * also takes fetch requests plus callbacks for fetched codes and coding data, whose value types
 * match those DiagnosticCodeSynchronizer forwards.
 */
package com.syrobex.rwl.multimethodreporting.diagnosticcoding;

import com.google.common.base.Optional;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingViewModel.DiagnosticCodingSelectionChangeListener;

import javax.swing.JComponent;

public interface MultiMethodDiagnosticCodingController {

	/**
	 * Optional so that implementations without a UI, like NULL_CONTROLLER, can report that no
	 * component exists.
	 */
	Optional<JComponent> getComponent();

	void addSelectionChangeListener(DiagnosticCodingSelectionChangeListener diagnosticCodingSelectionChangeListener);

	void fetchDiagnosticCodes(UniversalWorkflowItemId universalWorkflowItemId);

	void diagnosticCodesFetched(SelectedDiagnosticCodes selectedDiagnosticCodes);

	void diagnosticCodingDataFetched(Optional<DiagnosticCodingData> diagnosticCodingData);

	SelectedDiagnosticCodes getSelectedDiagnosticCodes();

	void setEnabled(boolean editingEnabled);

	void updateSelectedCodes(SelectedDiagnosticCodes selectedDiagnosticCodes);

	/**
	 * Null object: it shows no component, ignores listeners, fetches and updates, and reports the
	 * shared empty code set, so callers can use it without null checks.
	 */
	MultiMethodDiagnosticCodingController NULL_CONTROLLER = new MultiMethodDiagnosticCodingController() {
		@Override
		public Optional<JComponent> getComponent() {
			return Optional.absent();
		}

		@Override
		public void addSelectionChangeListener(DiagnosticCodingSelectionChangeListener diagnosticCodingSelectionChangeListener) {
			// do nothing.
		}

		@Override
		public void fetchDiagnosticCodes(UniversalWorkflowItemId workflowItemId) {
			// do nothing.
		}

		@Override
		public void diagnosticCodesFetched(SelectedDiagnosticCodes selectedDiagnosticCodes) {
			// do nothing.
		}

		@Override
		public void diagnosticCodingDataFetched(Optional<DiagnosticCodingData> codingDataOptional) {
			// do nothing.
		}

		@Override
		public SelectedDiagnosticCodes getSelectedDiagnosticCodes() {
			return SelectedDiagnosticCodes.EMPTY_DIAGNOSTIC_CODES;
		}

		@Override
		public void setEnabled(boolean editingEnabled) {
			// do nothing
		}

		@Override
		public void updateSelectedCodes(SelectedDiagnosticCodes selectedDiagnosticCodes) {
			// do nothing
		}
	};

}
