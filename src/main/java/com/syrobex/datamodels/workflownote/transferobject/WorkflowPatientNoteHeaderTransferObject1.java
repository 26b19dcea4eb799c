/*
 * Copies a WorkflowPatientNoteHeader's note id, patient id, creation date and alert flag, and
 * readResolve rebuilds a header from them.
 */
package com.syrobex.datamodels.workflownote.transferobject;

import com.syrobex.datamodels.workflownote.WorkflowPatientNoteHeader;

import java.util.Date;

/**
 * Transfer form of a WorkflowPatientNoteHeader.
 */
public class WorkflowPatientNoteHeaderTransferObject1 {

    private String mNoteId;
    private String mPatientId;
    private Date mCreationDate;
    /**
     * A primitive, so after the no-argument constructor it is false rather than null.
     */
    private boolean mIsAlert;

    public WorkflowPatientNoteHeaderTransferObject1() {
    }

    public WorkflowPatientNoteHeaderTransferObject1(WorkflowPatientNoteHeader source) {
        mNoteId = source.getNoteId();
        mPatientId = source.getPatientId();
        mCreationDate = source.getCreationDate();
        mIsAlert = source.isAlert();
    }

    public WorkflowPatientNoteHeader readResolve() {
        return new WorkflowPatientNoteHeader(mNoteId, mPatientId, mCreationDate, mIsAlert);
    }
}
