/*
 * Gives an order's patient date of birth, as read by WorklistOrderUtils, as its comparable value.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

public class PatientDobComparableExtractor implements WorklistOrderComparableExtractor {

	@Override
	public Comparable<?> extractValue(WorklistOrder order) {
		return WorklistOrderUtils.extractPatientDateOfBirth(order);
	}
}
