/*
 * Callback that receives a patient record's new set-aside state.
 */
package com.syrobex.rwl.workflow.patientrecord;

public interface PatientRecordAsideStateChangeListener {
	void handleAsideStateChange(boolean isSetAside);
}
