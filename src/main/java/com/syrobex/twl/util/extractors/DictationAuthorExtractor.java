/*
 * Yields the dictation author's person name as a String by building a TWItemPropertyExtractor for
 * that property on each call and casting its joined result.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

public class DictationAuthorExtractor implements TranscriptionistWorklistItemComparableExtractor {

	@Override
	public String extractValue(final TranscriptionistWorklistItem anItem) {
		return (String) new TWItemPropertyExtractor(TranscriptionistWorklistItem.DictationAuthorPersonName).extractValue(anItem);
	}

}
