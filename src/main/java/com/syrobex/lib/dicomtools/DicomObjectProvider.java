/*
 * A single lookup by SOP instance UID; DicomObjectFilter both implements it and wraps another one.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

/**
 * Gives the DICOM object with a SOP instance UID, or null when it has none.
 */
public interface DicomObjectProvider {
    DicomObject getDicomObjectByUid(String sopInstanceUid);
}
