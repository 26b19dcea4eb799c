/*
 * Immutable group/element pair identifying a DICOM attribute, usable as a map key and as JSON.
 * equals and hashCode compare both numbers, and toString renders the usual "(gggg,eeee)" hex form.
 */
package com.syrobex.viewer.layout.alm3.dicomdefinitions;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Only the two annotated properties go to JSON, and extra JSON fields are skipped when reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class DicomTag {

	private static final String DICOM_GROUP = "group";
	private static final String DICOM_ELEMENT = "element";
	
	private final int mGroup;
	private final int mElement;
	
	@JsonCreator
	public DicomTag(@JsonProperty(DICOM_GROUP) int group, @JsonProperty(DICOM_ELEMENT) int element) {
		mGroup = group;
		mElement = element;
	}

	@JsonProperty(DICOM_GROUP)
	public int getGroup() {
		return mGroup;
	}

	@JsonProperty(DICOM_ELEMENT)
	public int getElement() {
		return mElement;
	}

	@Override
	public String toString() {
		// E.g. group 0x0010 and element 0x0020 print as "(0010,0020)".
		return "(" + formatHex(getGroup()) + "," + formatHex(getElement()) + ")";
	}

	/**
	 * Pads to at least four lowercase hex digits; a negative int prints its 32-bit
	 * two's-complement form, e.g. -1 gives "ffffffff".
	 */
	public static String formatHex(int value) {
		return String.format("%04x", value);
	}

	/**
	 * E.g. group 16 and element 32 give 31 * (31 + 32) + 16 = 1969.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mElement;
		result = prime * result + mGroup;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison, so a subclass instance never equals a plain DicomTag.
		if (getClass() != obj.getClass()) {
			return false;
		}
		DicomTag other = (DicomTag) obj;
		if (mElement != other.mElement) {
			return false;
		}
		if (mGroup != other.mGroup) {
			return false;
		}
		return true;
	}
}
