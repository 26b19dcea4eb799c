/*
 * An immutable holder for the four collaborators a PatientRecordPanelExtender receives in init:
 * the workflow item id, the patient order table, the record closer and the worklist load type. The
 * constructor rejects null for each of them, so every getter returns a non-null value and
 * extenders need no null checks of their own.
 */
package com.syrobex.rwl.feature;

import static com.google.common.base.Preconditions.checkNotNull;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;
import com.syrobex.rwl.workflow.patientrecord.PatientRecordCloser;
import com.syrobex.worklist.workflow.WorklistLoadType;

public class PatientRecordPanelContext {
    private final UniversalWorkflowItemId mUniversalWorkflowItemId;
    private final PatientOrderTableInterface mPatientOrderTableInterface;
    private final PatientRecordCloser mPatientRecordCloser;
    private final WorklistLoadType mWorklistLoadType;

    public PatientRecordPanelContext(UniversalWorkflowItemId universalWorkflowItemId,
            PatientOrderTableInterface patientOrderTableInterface,
            PatientRecordCloser patientRecordCloser,
            WorklistLoadType worklistLoadType) {
        // checkNotNull throws NullPointerException on null and otherwise returns its argument, so
        // each field is checked and assigned in one step. A null in any position fails
        // construction before a partly built object exists.
        mUniversalWorkflowItemId = checkNotNull(universalWorkflowItemId);
        mPatientOrderTableInterface = checkNotNull(patientOrderTableInterface);
        mPatientRecordCloser = checkNotNull(patientRecordCloser);
        mWorklistLoadType = checkNotNull(worklistLoadType);
    }

    public UniversalWorkflowItemId getUniversalWorkflowItemId() {
        return mUniversalWorkflowItemId;
    }

    public PatientOrderTableInterface getPatientOrderTableInterface() {
        return mPatientOrderTableInterface;
    }


    public PatientRecordCloser getPatientRecordCloser() {
        return mPatientRecordCloser;
    }

    public WorklistLoadType getWorklistLoadType() {
        return mWorklistLoadType;
    }
}
