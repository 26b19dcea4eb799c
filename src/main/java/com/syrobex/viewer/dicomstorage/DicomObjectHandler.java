/*
 * Callback called once for each DICOM object read while installing files.
 */
package com.syrobex.viewer.dicomstorage;

import com.archimed.dicom.DicomObject;

/**
 * Receives each DICOM object that StoragePaths.installFiles reads.
 */
public interface DicomObjectHandler {

    void accept(DicomObject object);
}
