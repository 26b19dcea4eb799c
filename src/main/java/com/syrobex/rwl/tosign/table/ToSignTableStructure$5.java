package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.OrderPriorityUtils;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKeyUtilities;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class ToSignTableStructure$5 implements SigningItemComparableExtractor {

	@Override
	public Comparable<?> extractValue(SigningItem row) {
		Collection<WorklistOrder> orders = row.getWorklistOrders();
		// The priority key map comes from the site configuration of the first order only. An item
		// with no orders throws here.
		Map<String, WorklistPropertyKey> priorityKeyMap = WorklistDataServiceRegistry.lookupSiteConfiguration(orders.iterator().next()).getPriorityKeyMap();
		// Each order adds its highest priority code, and the set collapses duplicates. The highest
		// of these codes becomes the column value.
		Set<String> codes = new HashSet<String>();
		for (WorklistOrder worklistOrder : orders) {
			codes.add(OrderPriorityUtils.getOrderHighestPriorityKey(worklistOrder, priorityKeyMap).getCode());
		}

		return WorklistPropertyKeyUtilities.extractHighestWorklistProperty(codes, priorityKeyMap);
	}
}
