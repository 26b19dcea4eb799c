/*
 * Narrows the generic comparable extractor to transcriptionist worklist items, so each item maps
 * to one Comparable value.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public interface TranscriptionistWorklistItemComparableExtractor extends ComparableExtractor<TranscriptionistWorklistItem>
{
	/**
	 * Redeclares the inherited method with the item type fixed.
	 */
	public Comparable<?> extractValue(final TranscriptionistWorklistItem item);
}
