/*
 * Joins the distinct non-null values of one procedure property, taken across all requested
 * procedures of an item, into a single string. extractValue always uses the shared separator in
 * forward order. The static extract also accepts its own separator and a reverse flag.
 */
package com.syrobex.twl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class ProcedurePropertyExtractor implements TranscriptionistWorklistItemComparableExtractor {

	private final TranscriptionistProcedureProperty mModelProperty;

	/**
	 * Always false for instances because the only constructor sets it so. Reversal is reachable
	 * only through the static extract.
	 */
	private final boolean mReverse;

	public ProcedurePropertyExtractor(final TranscriptionistProcedureProperty aModelProperty) {
		mModelProperty = aModelProperty;
		mReverse = false;
	}

	@Override
	public Comparable<?> extractValue(final TranscriptionistWorklistItem anItem) {
		String extract = extract(anItem, mModelProperty, mReverse, ExtractorUtils.MULTI_ITEMS_SEPARATOR);
		if (extract == null) {
			return null;
		}

		return extract;
	}

	public static String extract(
		final TranscriptionistWorklistItem anItem,
		final TranscriptionistProcedureProperty aModelProperty,
		final boolean aReverse,
		final String aValueSeparator) {

		List<TranscriptionistWorklistProcedure> procedures = ExtractorUtils.extractProcedures(anItem);

		// An item with no procedures yields null rather than a joined string, so it carries no
		// value at all.
		if (procedures.isEmpty()) {
			return null;
		}

		// The linked set keeps first-seen order and drops repeats. For example, values CT, MR, CT
		// give "CT, MR", or "MR, CT" when reversed.
		@SuppressWarnings("unchecked")
		LinkedHashSet<Object> values = ExtractorUtilities.collectNonNullDistinctValues(aModelProperty, procedures);
		if (aReverse) {
			List<Object> reverse = new ArrayList<>(values);
			Collections.reverse(reverse);

			return StringJoin.collectionJoin(reverse, aValueSeparator);
		}

		return StringJoin.collectionJoin(values, aValueSeparator);
	}


}
