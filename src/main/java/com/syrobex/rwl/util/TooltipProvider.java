/*
 * Maps a study date field to its localized tooltip text from the shared util bundle.
 */
package com.syrobex.rwl.util;

import static com.syrobex.rwl.util.UtilLocalization.getString;

import com.syrobex.datamodels.worklist.util.StudyDateField;

public final class TooltipProvider {

	private TooltipProvider() {
	}

	public static String getStudyDateTooltip(final StudyDateField field) {

		switch (field) {
			case OBSERVATION_DATE_TIME:
				return getString("TooltipProvider.ObservationDateTime.Tooltip");
			case REQUESTED_DATE_TIME:
				return getString("TooltipProvider.RequestedDateTime.Tooltip");
			case OBSERVATION_END_DATE_TIME:
				return getString("TooltipProvider.ObservationEndDateTime.Tooltip");
			// Fields not listed above get no tooltip, so callers must accept null.
			default:
				return null;
		}

	}

}
