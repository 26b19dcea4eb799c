/*
 * A directory record that reads the series instance UID from its DICOM object on each call.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomException;


/**
 * A SERIES record of a DICOMDIR; its children are instance records.
 */
public class SeriesRecord extends DirectoryRecord {

    public SeriesRecord(DicomDir dicomDir, DicomObject obj) {
        super(dicomDir, obj);
    }

    /** Series instance UID (0020,000E), or null. */
    public String getSeriesInstanceUid() throws DicomException {
        return getDicomObject().getS(426);
    }

}
