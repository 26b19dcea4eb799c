package com.syrobex.viewer.layout.alm3.matchengine;

import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;

import java.util.List;
import java.util.Optional;

/**
 * DicomTermEvaluator never passes an empty path to getValue; an empty Optional means no value was
 * found.
 */
public interface DicomHeader {

	/**
	 * @param path List of tags to identify the dicom value.
	 * @return The dicom value, if found.
	 */
	Optional<Object> getValue(List<DicomTag> path);

	/**
	 * At least one instance of this element exists.
	 * If this dicom header represents multiple items, then element can exist for at least one of those items.
	 * @param dicomTag tag of the element to check
	 * @return A boolean indicating the element exist at least once. 
	 */
	boolean hasElement(DicomTag dicomTag);
}
