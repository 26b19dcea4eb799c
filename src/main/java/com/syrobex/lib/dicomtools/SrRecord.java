/*
 * A directory record with no accessors of its own.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

/**
 * An SR DOCUMENT record of a DICOMDIR, referencing one structured report file.
 */
public class SrRecord extends DirectoryRecord {

    public SrRecord(DicomDir dicomDir, DicomObject obj) {
        super(dicomDir, obj);
    }

}
