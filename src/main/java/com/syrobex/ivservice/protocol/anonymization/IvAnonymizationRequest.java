/*
 * An immutable request that names the series to anonymize and holds a free-text note. equals and
 * hashCode are based on the values of both fields.
 */
package com.syrobex.ivservice.protocol.anonymization;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.dicomtools.uid.SeriesInstanceUidIms;

import java.util.Objects;

public class IvAnonymizationRequest {

	private final ImmutableSet<SeriesInstanceUidIms> mSeries;
	private final String mNote;

	public IvAnonymizationRequest(ImmutableSet<SeriesInstanceUidIms> series) {
		// When no note is given, the note defaults to an empty string, so the field is never null.
		this(series, "");
	}

	public IvAnonymizationRequest(ImmutableSet<SeriesInstanceUidIms> series, String note) {
		// Both arguments are required: null for either one throws NullPointerException here, which
		// lets equals and hashCode use the fields without null checks.
		mSeries = Objects.requireNonNull(series);
		mNote = Objects.requireNonNull(note);
	}

	public ImmutableSet<SeriesInstanceUidIms> getSeries() {
		return mSeries;
	}

	public String getNote() {
		return mNote;
	}

	@Override
	public String toString() {
		return "IvAnonymizationRequest for series " + mSeries.toString() + " with note ["
				+ mNote + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Because getClass is compared, an instance of a subclass never equals a plain request,
		// even when the series and note match.
		if (o == null || getClass() != o.getClass()) return false;
		IvAnonymizationRequest that = (IvAnonymizationRequest)o;
		return mSeries.equals(that.mSeries) &&
				mNote.equals(that.mNote);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mSeries, mNote);
	}
}
