/*
 * Gives an order's sort value as the highest-priority key that WorklistOrderUtils finds for it.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

public class OrderPriorityExtractor implements WorklistOrderComparableExtractor {
	
	@Override
	public WorklistPropertyKey extractValue(WorklistOrder order) {
		return WorklistOrderUtils.getOrderHighestPriorityKey(order);
	}
}
