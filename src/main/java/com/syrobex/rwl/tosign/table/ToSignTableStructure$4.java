package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

final class ToSignTableStructure$4 implements SigningItemComparableExtractor {
	
	final WorklistOrderComparableExtractor mExtractor;

	ToSignTableStructure$4(final WorklistOrderComparableExtractor worklistOrderComparableExtractor) {
		this.mExtractor = worklistOrderComparableExtractor;
	}

	@Override
	public Comparable<?> extractValue(SigningItem row) {
		// Falls back to the first order when no leading order is set. An item with no orders
		// throws NoSuchElementException.
		if (row.getLeadingOrder().isPresent()) {
			return this.mExtractor.extractValue(row.getLeadingOrder().get());
		} else {
			return this.mExtractor.extractValue(row.getWorklistOrders().iterator().next());
		}
	}
}
