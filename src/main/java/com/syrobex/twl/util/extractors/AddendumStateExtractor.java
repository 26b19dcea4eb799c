/*
 * Supplies a worklist item's addendum flag as its comparable value, boxed to a Boolean by the
 * declared return type.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

public class AddendumStateExtractor implements TranscriptionistWorklistItemComparableExtractor {

	@Override
	public Boolean extractValue(final TranscriptionistWorklistItem anItem) {
		return anItem.isAddendum();
	}
}
