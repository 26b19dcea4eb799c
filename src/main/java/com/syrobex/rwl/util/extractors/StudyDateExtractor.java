/*
 * Supplies an order's study date as a Date taken from WorklistOrderUtils.getOrderStudyDate, so
 * sorting compares dates and not formatted text.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Date;

public class StudyDateExtractor implements WorklistOrderComparableExtractor {

	@Override
	public Date extractValue(WorklistOrder order) {
		return WorklistOrderUtils.getOrderStudyDate(order);
	}

}
