/*
 * Builds one PresentationAction from a batch of presentation DICOM objects; PresentationFactories
 * skips null results.
 */
package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;

public interface PresentationFactory {

	PresentationAction create(ImmutableList<DicomObject> presentationDicomObjects) throws DicomException;

}
