/*
 * A directory record that reads the referenced instance UID from its DICOM object on each call;
 * nothing is cached.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomException;


/**
 * An IMAGE record of a DICOMDIR, referencing one image file.
 */
public class ImageRecord extends DirectoryRecord {

    public ImageRecord(DicomDir dicomDir, DicomObject obj) {
        super(dicomDir, obj);
    }

    /** Referenced SOP instance UID in file (0004,1511), or null. */
    public String getReferencedSopInstanceUid() throws DicomException {
        return getDicomObject().getS(53);
    }

}
