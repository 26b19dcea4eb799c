/*
 * Guava function that maps each PresentationState to its DicomObject, so collections of states can
 * be transformed into DICOM lists.
 */
package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;

final class DicomObjectFunction implements Function<PresentationState, DicomObject> {
	@Override
	public DicomObject apply(final PresentationState input) {
		return input.getDicomObject();
	}
}
