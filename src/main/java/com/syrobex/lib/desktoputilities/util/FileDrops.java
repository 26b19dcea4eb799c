/*
 * Holds the shared XML tag and event names for study file drops and the StudyData they parse into,
 * and routes a dropped file to an open or close action. applyStudyAction reads the file with the
 * given reader, selectStudyAction picks the action from the event, and the action then runs once
 * per accession number. The file is deleted in every case, whether reading fails, no action
 * matches or an action throws.
 */
package com.syrobex.lib.desktoputilities.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;

import java.io.File;
import java.util.Optional;
import java.util.function.Function;

public interface FileDrops {

    String EVENT_TAG = "Event";
    String ACCESSION_NUMBERS_TAG = "AccessionNumbers";
    String ACCESSION_NUMBER_TAG = "AccessionNumber";
    String PATIENT_ID_TAG = "PatientID";

    String STUDY_OPEN = "StudyOpen";
    String STUDY_CLOSE = "StudyClose";

    /**
     * Not matched by selectStudyAction, so files carrying these events select no action.
     */
    String PATIENT_OPEN = "PatientOpen";
    String PATIENT_CLOSE = "PatientClose";

    @FunctionalInterface
    interface StudyAction {

        void apply(PatientId patient, AccessionNumber studies);
    }

    enum EventType {
        OPEN,
        CLOSE,
        PRT_ACTIVATED,
        PRT_BACKGROUND;
    }

    class FileDropWriteException extends Exception {
        public FileDropWriteException(String message, Throwable cause) {
            super(message, cause);
        }

        public FileDropWriteException(String message) {
            super(message);
        }

        public FileDropWriteException(Throwable cause) {
            super(cause);
        }
    }

    class StudyData {
        public final String mEvent;
        public final ImmutableList<AccessionNumber> mAccessionNums;
        public final PatientId mPatientId;

        /**
         * The accessions are copied into an immutable list; Guava's copyOf rejects null elements
         * with a NullPointerException.
         */
        public StudyData(String event, PatientId patientId, AccessionNumber... accessionNums) {
            mEvent = event;
            mAccessionNums = ImmutableList.copyOf(accessionNums);
            mPatientId = patientId;
        }
    }

    /**
     * Reads study event information contained in given file, applies given actions on study object if found,
     * and deletes the file.
     */
    static void applyStudyAction(File file,
                                 Function<File, Optional<StudyData>> reader,
                                 StudyAction openAction,
                                 StudyAction closeAction) {
        Preconditions.checkNotNull(file);

        try {
            Optional<StudyData> studyData = reader.apply(file);
            if (!studyData.isPresent()) {
                return;
            }
            StudyData data = studyData.get();

            selectStudyAction(data, openAction, closeAction)
                    .ifPresent(action -> applyStudyAction(data, action));
        } finally {
            // Deletion is in finally, so an unreadable or unmatched file is removed too; the
            // return value of delete is not checked.
            file.delete();
        }

    }

    static void applyStudyAction(StudyData studyData, StudyAction action) {
        // Runs the action once per accession, each time with the same patient; an empty list runs
        // nothing.
        studyData.mAccessionNums.forEach(acc -> action.apply(studyData.mPatientId, acc));
    }

    /**
     * Matching is exact and case-sensitive; any other event, including "", gives an empty
     * Optional.
     */
    static Optional<StudyAction> selectStudyAction(StudyData studyData, StudyAction openAction, StudyAction closeAction) {
        if (studyData.mEvent.equals(STUDY_OPEN)) {
            return Optional.of(openAction);
        } else if (studyData.mEvent.equals(STUDY_CLOSE)) {
            return Optional.of(closeAction);
        }
        return Optional.empty();
    }
}
