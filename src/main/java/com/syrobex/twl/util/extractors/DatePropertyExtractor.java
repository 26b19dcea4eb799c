/*
 * Returns the Date held in one item property, chosen at construction, so items can be compared by
 * that date. The constructor rejects any property whose value class is not Date.
 */
package com.syrobex.twl.util.extractors;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty;

import java.util.Date;

public class DatePropertyExtractor implements TranscriptionistWorklistItemComparableExtractor {

	private final TranscriptionistWorklistItemProperty mDateProperty;

	public DatePropertyExtractor(final TranscriptionistWorklistItemProperty aDateProperty) {
		// This check is what makes the cast in extractValue hold. Because it uses equals, a
		// property typed as a Date subclass is rejected too, with an IllegalArgumentException.
		Preconditions.checkArgument(aDateProperty.getValueClass().equals(Date.class));

		mDateProperty = aDateProperty;
	}

	@Override
	public Date extractValue(final TranscriptionistWorklistItem anItem) {
		return (Date) anItem.getProperty(mDateProperty);
	}

}
