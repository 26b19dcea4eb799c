package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;

final class ToSignTableStructure$8 implements SigningItemComparableExtractor {

	@Override
	public Comparable<?> extractValue(SigningItem row) {
		// Same leading-order fallback as leadingOrderExtractor. An item with no orders throws
		// NoSuchElementException.
		WorklistOrder leadingOrder;
		if (row.getLeadingOrder().isPresent()) {
			leadingOrder = row.getLeadingOrder().get();
		} else {
			leadingOrder = row.getWorklistOrders().iterator().next();
		}
		// The value is the DictationDate found by OldestDateTimeOrderExtractor on that single
		// order.
		return OldestDateTimeOrderExtractor.extractorFromRequestedProcedure(WorklistRequestedProcedure.DictationDate).extractValue(leadingOrder);
	}
}
