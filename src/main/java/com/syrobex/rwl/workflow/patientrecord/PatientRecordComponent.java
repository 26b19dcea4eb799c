/*
 * An abstract panel base for patient record tabs. Subclasses return the PatientRecord they
 * display.
 */
package com.syrobex.rwl.workflow.patientrecord;

import javax.swing.JPanel;

/**
 * The component shown in a patient record tab, which knows the patient record it shows.
 */
public abstract class PatientRecordComponent extends JPanel {

	public abstract PatientRecord getPatientRecord();
}
