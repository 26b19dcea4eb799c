/*
 * Carries a WorkflowPatientNoteAndAlert as two nullable fields for serialization, turning Guava
 * Optionals into nulls on the way out and back into Optionals on read.
 */
package com.syrobex.noteservice.lib.transferobject;

import com.google.common.base.Optional;
import com.syrobex.datamodels.workflownote.WorkflowPatientNote;
import com.syrobex.noteservice.lib.WorkflowPatientNoteAndAlert;

/**
 * Transfer object for WorkflowPatientNoteAndAlert. An absent note or alert travels as null.
 */
public class WorkflowPatientNoteAndAlertTransferObject1 {

    private WorkflowPatientNote mPatientNote;
    private WorkflowPatientNote mPatientAlert;

    /**
     * Empty constructor for deserialization; fields are filled afterwards.
     */
    public WorkflowPatientNoteAndAlertTransferObject1() {
    }

    public WorkflowPatientNoteAndAlertTransferObject1(WorkflowPatientNoteAndAlert noteAndAlert) {
        // orNull turns an absent Optional into null; the Optionals themselves must not be null, or
        // this line throws NullPointerException.
        mPatientNote = noteAndAlert.getPatientNote().orNull();
        mPatientAlert = noteAndAlert.getPatientAlert().orNull();
    }

    public WorkflowPatientNoteAndAlert readResolve() {
        // fromNullable maps each null field back to an absent Optional, so absence survives the
        // round trip.
        return new WorkflowPatientNoteAndAlert(Optional.fromNullable(mPatientNote), Optional.fromNullable(mPatientAlert));
    }
}
