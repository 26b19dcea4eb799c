/*
 * A directory record that reads the patient name and id from its DICOM object on each call.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.Person;

/**
 * A PATIENT record of a DICOMDIR; its children are study records.
 */
public class PatientRecord extends DirectoryRecord {

    public PatientRecord(DicomDir dicomDir, DicomObject obj) {
        super(dicomDir, obj);
    }

    /** Patient name (0010,0010) of the record, or null. */
    public Person getPatientName() throws DicomException {
        Object value = getDicomObject().get(147);
        // The name may be stored either as a Person or as some other value. Any other value is
        // converted through its string form, so callers always get a Person or null.
        if (value == null || value instanceof Person) {
            return (Person) value;
        }
        return new Person(value.toString());
    }

    /** Patient id (0010,0020), or null. */
    public String getPatientId() throws DicomException {
        return getDicomObject().getS(148);
    }

}
