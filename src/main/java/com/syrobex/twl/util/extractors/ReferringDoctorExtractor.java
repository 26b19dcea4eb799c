/*
 * Builds a referring doctor label from the item's first order: the name, title-cased with middle
 * initial, followed by the doctor id when one is present. Both static helpers turn a missing value
 * into an empty string, which extractValue then tests for blankness.
 */
package com.syrobex.twl.util.extractors;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

public class ReferringDoctorExtractor implements TranscriptionistWorklistItemComparableExtractor {

	@Override
	public Comparable<String> extractValue(final TranscriptionistWorklistItem anItem) {
		String name = extractReferringDoctorNameOnly(anItem);
		String id = extractReferringDoctorIdOnly(anItem);

		// Null is returned only when both parts are blank. A blank name with an id still gets the
		// separator: name "" and id "D12" give " - D12", and name "N" with "D12" gives "N - D12".
		if (StringCheck.isStringBlank(name) && StringCheck.isStringBlank(id)) {
			return null;
		} else if (StringCheck.isStringBlank(id)) {
			return name;
		}

		return name + " - " + id;
	}

	public static String extractReferringDoctorNameOnly(final TranscriptionistWorklistItem aItem) {
		TranscriptionistOrderMetadata order = TranscriptionistWorklistItemUtils.getFirstOrderMetadata(aItem);
		WorklistPersonName name = order.getProperty(TranscriptionistOrderMetadata.ReferringDoctor);
		if (name == null) {
			return "";
		}
		return ExtractorUtilities.toTitleCaseWithMiddleInitial(name);
	}

	public static String extractReferringDoctorIdOnly(final TranscriptionistWorklistItem anItem) {
		TranscriptionistOrderMetadata order = TranscriptionistWorklistItemUtils.getFirstOrderMetadata(anItem);
		String id = order.getProperty(TranscriptionistOrderMetadata.ReferringDoctorId);

		// Mapped to empty so that the concatenation in extractValue cannot produce the text
		// "null".
		if (id == null) {
			return "";
		}

		return id;
	}
}
