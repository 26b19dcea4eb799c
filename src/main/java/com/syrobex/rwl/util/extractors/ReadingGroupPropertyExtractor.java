/*
 * Turns an order's reading groups into one comma-separated string.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Collection;

public class ReadingGroupPropertyExtractor implements WorklistOrderComparableExtractor {

	@Override
	public String extractValue(final WorklistOrder order) {
		Collection<String> readingGroups = (Collection<String>) order.getProperty(WorklistOrder.ReadingGroups);
		// A missing collection gives an empty string. An empty collection is passed to the join as
		// it is.
		if (readingGroups == null) {
			return "";
		}
		return StringJoin.collectionJoin(readingGroups, ", ");
	}
}
