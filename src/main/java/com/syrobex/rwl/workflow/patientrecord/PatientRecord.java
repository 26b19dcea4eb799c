/*
 * Contract for an open patient record: its lifecycle (activated, backgrounded, closed), refreshing
 * its order, showing a report by accession, and exposing its component, initial tab and set-aside
 * action.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.List;

public interface PatientRecord {

	void close();

	void refreshOrder();

	void patientRecordActivated();

	UniversalWorkflowItemId getAssociatedUniversalItemId();

	String getInitialTabName();

	List<ClosingMetadata> confirmClosing();
	
	void showReport(String accession);
	
	PatientRecordComponent getComponent();

	void patientRecordBackgrounded();

	AsideStateAction getAsideStateAction();
}
