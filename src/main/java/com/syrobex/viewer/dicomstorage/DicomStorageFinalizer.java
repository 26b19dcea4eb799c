/*
 * Utility holder for the step that trims a DICOM object before it is stored; it changes the object
 * in place.
 */
package com.syrobex.viewer.dicomstorage;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;

/**
 * Readies a DICOM object built for the cache before it is stored: pixel data must be the last
 * element, so every group that follows it is removed.
 */
public final class DicomStorageFinalizer {

    /**
     * No instances; only the static method is used.
     */
    private DicomStorageFinalizer() {
    }

    public static void finalizeObject(DicomObject dicom) {
        JdtUtil.ensureNoElementsAfterPixelData(dicom);
    }
}
