/*
 * Returns the patient name, produced by this package's own worklist item utility, as a comparable
 * String for ordering items by patient.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

public class PatientNameExtractor implements TranscriptionistWorklistItemComparableExtractor {

	@Override
	public Comparable<String> extractValue(final TranscriptionistWorklistItem anItem) {
		return TranscriptionistWorklistItemUtils.extractPatientName(anItem);
	}

}
