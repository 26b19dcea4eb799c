/*
 * Computes the patient's age from the item as a DICOM age string via the datamodel utility, so
 * items can be compared by age.
 */
package com.syrobex.twl.util.extractors;

import DateUtilities.DicomAgeString;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;

public class PatientAgeExtractor implements TranscriptionistWorklistItemComparableExtractor {

	@Override
	public DicomAgeString extractValue(final TranscriptionistWorklistItem anItem) {
		return TranscriptionistWorklistItemUtils.computeAgeInDicomFormat(anItem);
	}
}
