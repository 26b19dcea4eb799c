/*
 * Background lookup of a study's patient name, source AE display name and study date by its
 * instance UID, returned as a three-element array or as null.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.List;
import java.util.concurrent.Callable;

class StudyLoadCallable implements Callable {
    final StudyTaskTracker owner;

    StudyLoadCallable(StudyTaskTracker tracker) {
        owner = tracker;
    }

    @Override
    public Object call() throws Exception {
        com.syrobex.viewer.dicomstorage.database.StudyDatabase studyDb = new com.syrobex.viewer.dicomstorage.database.StudyDatabase();

        DataModel study = StudyTaskTracker.findStudyModel(studyDb, owner.studyInstanceUid);
        // Null when the database does not hold exactly one matching study; the adapter then leaves
        // the tracker unchanged.
        if (study == null) {
            return null;
        }
        // Queried again with the one-argument find, and the first non-blank source AE among the
        // matches is used.
        List studyMatches = studyDb.find(StudyTaskTracker.buildStudyMatch(owner.studyInstanceUid));

        if (studyMatches == null) {
            return null;
        }

        String aeTitle = owner.findSourceAeTitle(studyMatches);

        return new Object[] {
            study.getProperty(DicomAttribute.PatientName),
            StudyTaskTracker.aeDisplayName(aeTitle),
            study.getProperty(DicomAttribute.StudyDate),
        };
    }
}
