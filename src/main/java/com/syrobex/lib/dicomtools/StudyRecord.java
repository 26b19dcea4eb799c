/*
 * Wraps a study record of a DICOMDIR around its DICOM object, hands both to the superclass and
 * reads one string attribute from that object.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomException;


/**
 * A STUDY record of a DICOMDIR; its children are series records.
 */
public class StudyRecord extends DirectoryRecord {

    public StudyRecord(DicomDir dicomDir, DicomObject obj) {
        super(dicomDir, obj);
    }

    /** Study instance UID (0020,000D), or null. */
    public String getStudyInstanceUid() throws DicomException {
        return getDicomObject().getS(425);
    }

}
