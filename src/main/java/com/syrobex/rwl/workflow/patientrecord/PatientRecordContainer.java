/*
 * Contract for the view that holds patient records: showing, removing, highlighting or putting
 * aside one record, suspending all of them, and registering a listener. Showing a record takes a
 * supplier for the leave prompt.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.rwl.workflow.patientrecord.TabbedPatientRecordContainer.TabbedPatientRecordContainerListener;

import java.util.function.Supplier;

public interface PatientRecordContainer {

	void showPatientRecord(PatientRecord patientRecord, Supplier<String> scheduleLeavePrompt);
	
	void removePatientRecord(PatientRecord patientRecord);
	
	void highlightPatientRecord(PatientRecord patientRecord);
	
	void suspendAll();
	
	void setTabbedPatientRecordContainerListener(TabbedPatientRecordContainerListener tabbedPatientRecordContainerListener);
	
	void putPatientRecordAside(PatientRecord patientRecord, boolean leaveScheduled);
}
