/*
 * Gives the patient sex of an order, as read by WorklistOrderUtils.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

public class PatientSexExtractor implements WorklistOrderComparableExtractor {

	@Override
	public String extractValue(final WorklistOrder order) {
		return WorklistOrderUtils.extractPatientSex(order);
	}
}
