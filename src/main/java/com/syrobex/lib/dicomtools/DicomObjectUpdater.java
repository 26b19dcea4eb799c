/*
 * Implementations change the object they are given instead of returning a new one, and report
 * failures as DicomException.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * Changes a DICOM object in place, for example before it is exported.
 */
public interface DicomObjectUpdater {

   void update(DicomObject dicomObject) throws DicomException;
}
