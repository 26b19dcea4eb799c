/*
 * Gathers one property's values from the scheduled procedure steps of every requested procedure on
 * an item and merges duplicates across procedures. The values are joined into one string, sorted
 * by their text form. extractValue passes the instance's property and separator to the static
 * extract, which callers may also use directly with a separator of their own.
 */
package com.syrobex.twl.util.extractors;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Extracts the values of the specified {@link com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty}
 * from all scheduled procedure steps and returns them in a comma-separated string.
 */
public class ScheduledProcedureStepPropertyOrderExtractor implements TranscriptionistWorklistItemComparableExtractor {

	private final TranscriptionistProcedureStepProperty mModelProperty;

	/**
	 * Always the shared separator for instances, since the public constructor supplies it and the
	 * two-argument constructor is private.
	 */
	private final String mValueSeparator;

	public ScheduledProcedureStepPropertyOrderExtractor(final TranscriptionistProcedureStepProperty aModelProperty) {
		this(aModelProperty, ExtractorUtils.MULTI_ITEMS_SEPARATOR);
	}

	private ScheduledProcedureStepPropertyOrderExtractor(
		final TranscriptionistProcedureStepProperty aModelProperty,
		final String aValueSeparator) {

		mModelProperty = aModelProperty;
		mValueSeparator = aValueSeparator;
	}

	@Override
	public String extractValue(final TranscriptionistWorklistItem anItem) {
		return extract(anItem, mModelProperty, mValueSeparator);
	}

	public static String extract(
		final TranscriptionistWorklistItem anItem,
		final TranscriptionistProcedureStepProperty aModelProperty,
		final String aValueSeparator) {

		List<TranscriptionistWorklistProcedure> procedures = ExtractorUtils.extractProcedures(anItem);

		// An item without requested procedures yields null instead of a joined string.
		if (procedures.isEmpty()) {
			return null;
		}
		// The hash set merges values repeated across procedures but keeps no order, which is why
		// the values are sorted before joining.
		Set<Object> allScheduledProcedureSteps = Sets.newHashSet();
		for (TranscriptionistWorklistProcedure procedure : procedures) {
			allScheduledProcedureSteps.addAll(
				ExtractorUtilities.collectNonNullDistinctValues(aModelProperty, procedure.getScheduledProcedureSteps()));
		}

		// Values are compared by String.valueOf, so non-String values order by their text. For
		// example, Integer values 2 and 10 come out as "10, 2".
		return StringJoin.collectionJoin(
			CollectionUtilities.sort(allScheduledProcedureSteps, Comparator.comparing(String::valueOf)), aValueSeparator);
	}
}
