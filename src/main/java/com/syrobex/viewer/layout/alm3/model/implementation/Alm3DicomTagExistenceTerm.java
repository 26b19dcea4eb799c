/*
 * Represents a match term that is satisfied when one DICOM tag is present; it has no operator and
 * no value. Instances are immutable and are read and written as JSON under the single "DicomTag"
 * key, through the annotated constructor and getter. Equality and hashing depend only on the tag,
 * so two terms for the same tag are interchangeable in sets and maps.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3DicomTagExistenceTerm implements Alm3MatchTerm {
	/**
	 * One JSON key shared by the creator parameter and the getter, so the names used for reading
	 * and writing cannot drift apart.
	 */
	private static final String DICOM_TAG = "DicomTag";

	private final DicomTag mDicomTag;

	@JsonCreator
	public Alm3DicomTagExistenceTerm(@JsonProperty(DICOM_TAG) final DicomTag dicomTag) {
		// A missing or null "DicomTag" in the JSON fails construction here with
		// NullPointerException.
		mDicomTag = Objects.requireNonNull(dicomTag);
	}

	@JsonProperty(DICOM_TAG)
	public DicomTag getDicomTag() {
		return mDicomTag;
	}

	@Override
	public Alm3MatchTermType getType() {
		// A fixed kind lets callers dispatch on match terms without instanceof checks.
		return Alm3MatchTermType.DICOM_TAG_EXISTENCE;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mDicomTag == null) ? 0 : mDicomTag.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Alm3DicomTagExistenceTerm other = (Alm3DicomTagExistenceTerm)obj;
		if (mDicomTag == null) {
			if (other.mDicomTag != null) {
				return false;
			}
		}
		else if (!mDicomTag.equals(other.mDicomTag)) {
			return false;
		}
		return true;
	}
}
