/*
 * Reads one item property, chosen at construction, and returns its distinct non-null values joined
 * with the shared separator. Collecting the values sits in a protected method that subclasses may
 * override, while extractValue keeps the null check and the joining.
 */
package com.syrobex.twl.util.extractors;

import StringUtilities.StringJoin;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.util.Collection;

public class TWItemPropertyExtractor implements TranscriptionistWorklistItemComparableExtractor {

	private final TranscriptionistWorklistItemProperty mModelProperty;

	public TWItemPropertyExtractor(final TranscriptionistWorklistItemProperty aModelProperty) {
		mModelProperty = aModelProperty;
	}

	@Override
	public Comparable<?> extractValue(final TranscriptionistWorklistItem anItem) {
		Collection<Object> extractValues = extractValues(anItem);
		// A null collection passes straight through as null, so no joined string is built for it.
		if (extractValues == null) {
			return null;
		}

		return StringJoin.collectionJoin(extractValues, ExtractorUtils.MULTI_ITEMS_SEPARATOR);
	}

	/**
	 * Wraps the single item in a list because the shared collector takes a list of model objects.
	 */
	protected Collection<Object> extractValues(final TranscriptionistWorklistItem anItem) {
		return ExtractorUtilities.collectNonNullDistinctValues(mModelProperty, Lists.newArrayList(anItem));
	}
}
