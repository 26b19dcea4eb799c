/*
 * Returns an order's patient department, replaced by its mapped value when the map given at
 * construction has a non-blank entry for it.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Map;

public class PatientLocationExtractor implements WorklistOrderComparableExtractor {
	private final Map<String, String> mPatientLocationMapping;

	public PatientLocationExtractor(final Map<String, String> patientLocationMapping) {
		mPatientLocationMapping = patientLocationMapping;
	}

	@Override
	public Comparable<String> extractValue(final WorklistOrder order) {
		// An order without a patient gives null, because there is no department to read.
		if (order.getPatient() == null) {
			return null;
		}

		String department = 
				(String) order.getPatient().getProperty(WorklistPatient.PatientLocationDepartment);

		String patientClass = mPatientLocationMapping.get(department);
		// Department "ER" mapped to "Emergency" gives "Emergency". An unmapped department, or one
		// mapped to a blank string, gives the raw department, which may itself be null.
		if (StringCheck.isStringBlank(patientClass)) {
			return department;
		} else {
			return patientClass;
		}
	}

}
