/*
 * Utility holder for the single normalizing step applied to DICOM headers read from storage; it
 * changes the object in place.
 */
package com.syrobex.viewer.dicomstorage;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;

/**
 * Brings a header read from a stored DICOM file into the form the viewer works with: a group 2
 * found in the data set without file meta information is dropped.
 */
public final class DicomObjectNormalizer {

    /**
     * No instances; only the static method is used.
     */
    private DicomObjectNormalizer() {
    }

    public static void normalize(DicomObject dicom) {
        JdtUtil.removeNonConformingFileMetaInfo(dicom);
    }
}
