/*
 * Single-action closer, with a shared no-op instance for callers that need nothing closed.
 */
package com.syrobex.rwl.workflow.patientrecord;

public interface PatientRecordCloser {
	
	PatientRecordCloser NULL_PATIENT_RECORD_CLOSER = new PatientRecordCloser() {
		@Override
		public void closePatientRecord() {
			// Do nothing.
		}
	};

	void closePatientRecord();
}
