/*
 * Returns one order property of the item's first order as its comparable value. The constructor
 * checks that the property's value class implements Comparable.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.TranscriptionistOrderProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;

public class TranscriptionistOrderPropertyComparableExtractor implements TranscriptionistWorklistItemComparableExtractor {

	private TranscriptionistOrderProperty mProperty;

	public TranscriptionistOrderPropertyComparableExtractor(final TranscriptionistOrderProperty aOrderProperty) {
		mProperty = aOrderProperty;

		// Failing here throws before any item is read, and it is what lets extractValue cast to
		// Comparable. For example, a String-valued property passes.
		if (!Comparable.class.isAssignableFrom(mProperty.getValueClass())) {
			throw new IllegalArgumentException("Model property " + aOrderProperty.getName()
				+ " of type " + aOrderProperty.getValueClass()
				+ " must be Comparable to use this extractor");
		}
	}

	@Override
	public Comparable<?> extractValue(final TranscriptionistWorklistItem anItem) {
		// A null item yields null before the first order is looked up.
		if (anItem == null) {
			return null;
		}

		return (Comparable<?>) TranscriptionistWorklistItemUtils.getFirstOrderMetadata(anItem).getProperty(mProperty);
	}

}
