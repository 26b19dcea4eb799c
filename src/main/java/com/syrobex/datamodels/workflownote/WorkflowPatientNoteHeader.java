/*
 * Extends the note header with the id of the patient the note concerns. The patient id is required
 * at construction, and equality and hashing include it along with the base parts.
 */
package com.syrobex.datamodels.workflownote;

import com.google.common.base.Preconditions;

import java.util.Date;

/**
 * The header of a note about a patient rather than an order.
 */
@SuppressWarnings("serial")
public class WorkflowPatientNoteHeader extends AbstractWorkflowNoteHeader {

    private final String mPatientId;

    public WorkflowPatientNoteHeader(String noteId, String patientId, Date creationDate, boolean isAlert) {
        super(noteId, creationDate, isAlert);
        // A null patient id throws here, so equals and hashCode can call it directly; the note id
        // may still be null.
        mPatientId = Preconditions.checkNotNull(patientId);
    }

    public String getPatientId() {
        return mPatientId;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + mPatientId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && mPatientId.equals(((WorkflowPatientNoteHeader) obj).mPatientId);
    }
}
