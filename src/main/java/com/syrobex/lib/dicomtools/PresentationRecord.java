/*
 * A directory record with no accessors of its own beyond the base record.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

/**
 * A PRESENTATION record of a DICOMDIR, referencing one presentation state file.
 */
public class PresentationRecord extends DirectoryRecord {

    public PresentationRecord(DicomDir dicomDir, DicomObject obj) {
        super(dicomDir, obj);
    }

}
