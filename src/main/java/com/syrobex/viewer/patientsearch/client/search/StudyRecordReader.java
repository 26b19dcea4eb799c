/*
 * Walks a DICOMDIR from each patient record to its child study records and turns each study into a
 * search record through StudySummaryFactory.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.StudyRecord;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.dicomtools.DirectoryRecord;
import com.syrobex.lib.dicomtools.PatientRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the studies of a DICOMDIR as search records, in directory order.
 */
public final class StudyRecordReader {

    private StudyRecordReader() {
    }

    public static List<StudyRecord> readStudies(DicomDir dicomDir) throws DicomException {
        List<StudyRecord> studies = new ArrayList<StudyRecord>();
        for (DirectoryRecord patient : dicomDir.getPatientRecords()) {
            for (DirectoryRecord study : patient.getChildren()) {
                // Children of other record types are skipped; each patient record is cast to
                // PatientRecord, so a patient entry of another class throws ClassCastException.
                if (study instanceof com.syrobex.lib.dicomtools.StudyRecord) {
                    studies.add(StudySummaryFactory.create(dicomDir, (PatientRecord) patient,
                            (com.syrobex.lib.dicomtools.StudyRecord) study));
                }
            }
        }
        return studies;
    }
}
