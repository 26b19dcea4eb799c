/*
 * Maps the patient class of an order's patient to a property key through the map given at
 * construction.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Map;

public class PatientClassExtractor implements WorklistOrderComparableExtractor {
	
	/**
	 * The map is keyed by the raw patient class string carried on the patient.
	 */
	private final Map<String, WorklistPropertyKey> mPatientLocationMapping;
	
	public PatientClassExtractor(Map<String, WorklistPropertyKey> patientLocationMapping) {
		mPatientLocationMapping = patientLocationMapping;
	}

	@Override
	public WorklistPropertyKey extractValue(WorklistOrder order) {
		// An order with no patient, or a patient with no class, gives null.
		if (order.getPatient() == null) {
			return null;
		}

		String patientClass = (String) order.getPatient().getProperty(WorklistPatient.PatientClass);
		if (patientClass == null) {
			return null;
		}

		// An unmapped class still gets a key: class "E" absent from the map gives the unknown key
		// built from "E", so the raw value is kept.
		WorklistPropertyKey patientClassKey = mPatientLocationMapping.get(patientClass);
		if (patientClassKey == null) {
			return WorklistPropertyKey.buildUnknownWorklistPropertyKey(patientClass);
		} else {
			return patientClassKey;
		}
	}
}
