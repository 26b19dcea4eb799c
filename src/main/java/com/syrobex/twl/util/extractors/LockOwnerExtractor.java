/*
 * Turns the item's transcription owner person name into a title-cased string for comparison. It
 * also offers a static lookup of the owner's raw user name.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

public final class LockOwnerExtractor implements TranscriptionistWorklistItemComparableExtractor {

	@Override
	public Comparable<?> extractValue(final TranscriptionistWorklistItem anItem) {
		WorklistPersonName name = anItem.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerPersonName);
		// A missing owner becomes the empty string rather than null, so such items still compare
		// as a value.
		if (name == null) {
			return "";
		}

		return ExtractorUtilities.toTitleCase(name);
	}

	/**
	 * Returns the user-name property as stored, with no title-casing.
	 */
	public static String extractOwnerUserName(final TranscriptionistWorklistItem anItem) {
		return anItem.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName);
	}

}
