/*
 * Builds the referring doctor text from the order's doctor name and doctor id, formatted as "name
 * - id" when both are present.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

public class ReferringDoctorExtractor implements WorklistOrderComparableExtractor {

	@Override
	public Comparable<String> extractValue(final WorklistOrder order) {
		WorklistPersonName nonCodedReferringDoctor =
				(WorklistPersonName) order.getProperty(WorklistOrder.ReferringDoctor);
		String referringDoctorId = (String) order.getProperty(WorklistOrder.ReferringDoctorId);
		
		// Null is returned only when both the name and the id are missing.
		if (nonCodedReferringDoctor == null && referringDoctorId == null) {
			return null;
		}
		
		// The name is title-cased with a middle initial. With only an id of 123 the result is " -
		// 123". With only a name, the formatted name is returned alone.
		String name = nonCodedReferringDoctor == null ? ""
				: ExtractorUtilities.toTitleCaseWithMiddleInitial(nonCodedReferringDoctor);
		if (referringDoctorId != null) {
			return name + " - " + referringDoctorId;
		}
		return name;
	}
}
