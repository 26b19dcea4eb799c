/*
 * Identifies presentations by a non-blank name plus the series date and time; fromPresentation
 * picks the subclass, and isSameKey compares keys.
 */
package com.syrobex.viewer.presentation;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;

import java.util.Date;

public abstract class PresentationKey {
	private final String name;
	private final Date date;

	PresentationKey(String name, Date date) {
		// A blank name throws IllegalArgumentException; the date may be null.
		Preconditions.checkArgument(!StringCheck.isStringBlank(name));
		this.name = name;
		this.date = date;
	}

	public static PresentationKey fromPresentation(StudyPresentation presentation) {
		// Without an accession number the study instance UID names a label key; otherwise the
		// accession number names a UID key.
		if (StringCheck.isStringBlank(presentation.getAccessionNumber())) {
			return new LabelPresentationKey(presentation.getStudyInstanceUid(), presentation.getSeriesDateTime());
		}
		return new UidPresentationKey(presentation.getAccessionNumber(), presentation.getSeriesDateTime());
	}

	public final boolean isSameKey(PresentationKey other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		// A label key and a UID key never match, even with equal name and date.
		if (getClass() != other.getClass()) {
			return false;
		}
		if (!name.equals(other.name)) {
			return false;
		}
		// A null date on the other key never matches, even if this date is null too, unless both
		// are the same object.
		if (other.date == null) {
			return false;
		}
		return other.date.equals(date);
	}
}
