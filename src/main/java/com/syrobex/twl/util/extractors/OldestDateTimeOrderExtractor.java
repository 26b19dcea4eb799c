/*
 * Gives an item the oldest date found under one procedure-step property, chosen at construction,
 * by delegating to the datamodel utility's extractOldestDate.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;

import java.util.Date;

public class OldestDateTimeOrderExtractor implements TranscriptionistWorklistItemComparableExtractor {

	/**
	 * Selects which procedure-step date is searched. Unlike DatePropertyExtractor, it is not
	 * checked here for a Date value class.
	 */
	private final TranscriptionistProcedureStepProperty mDateProperty;

	public OldestDateTimeOrderExtractor(final TranscriptionistProcedureStepProperty aDateProperty) {
		mDateProperty = aDateProperty;
	}

	@Override
	public Date extractValue(final TranscriptionistWorklistItem anItem) {
		return TranscriptionistWorklistItemUtils.extractOldestDate(anItem, mDateProperty);
	}

}
