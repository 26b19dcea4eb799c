/*
 * Applies the study details looked up in the background to a StudyTaskTracker, then redraws its
 * task.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.Date;

class StudyLoadAdapter extends CallAdapter {
    final StudyTaskTracker owner;

    StudyLoadAdapter(StudyTaskTracker tracker) {
        owner = tracker;
    }

    @Override
    public void handleSuccess(Object result) {
        Object[] values = (Object[]) result;
        if (values == null) {
            return; // no matching study found
        }

        // The index order must match the array built by StudyLoadCallable: patient name, AE
        // display name, study date.
        String patientName = (String) values[0];
        String aeTitle = (String) values[1];
        Date studyDate = (Date) values[2];

        // The setters ignore a blank name or AE, but the study date is assigned as it is, even
        // when null.
        owner.setPatientName(patientName);
        owner.setSourceAeTitle(aeTitle);
        owner.studyDate= studyDate;

        owner.refreshProgress();
    }

    @Override
    public void handleException(Exception exception) {
        // failures to load study details are ignored
    }
}
