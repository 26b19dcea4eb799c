/*
 * Joins a patient note header to a note's text and author. The header is required, and the id,
 * patient, date and alert getters read through it, so the note never disagrees with its header.
 * Two notes are equal only when both the base parts and the headers match.
 */
package com.syrobex.datamodels.workflownote;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.workflowquality.PersonName;

import java.util.Date;

/**
 * A note, or an alert, about a patient.
 */
@SuppressWarnings("serial")
public class WorkflowPatientNote extends AbstractWorkflowNote {

    private final WorkflowPatientNoteHeader mNoteHeader;

    public WorkflowPatientNote(WorkflowPatientNoteHeader noteHeader, String noteText, String authorUsername,
            PersonName authorName) {
        super(noteText, authorUsername, authorName);
        // Guava's checkNotNull throws NullPointerException for a missing header, so hashCode and
        // equals can use the header without a null check.
        mNoteHeader = Preconditions.checkNotNull(noteHeader);
    }

    public WorkflowPatientNoteHeader getNoteHeader() {
        return mNoteHeader;
    }

    public String getNoteId() {
        return mNoteHeader.getNoteId();
    }

    public String getPatientId() {
        return mNoteHeader.getPatientId();
    }

    public Date getCreationDate() {
        return mNoteHeader.getCreationDate();
    }

    public boolean isAlert() {
        return mNoteHeader.isAlert();
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + mNoteHeader.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && mNoteHeader.equals(((WorkflowPatientNote) obj).mNoteHeader);
    }

    @Override
    public String toString() {
        // The text leaves out the note id and the author's name.
        return "PatientNote [mPatientId=" + getPatientId() + ", mNoteText=" + getNoteText() + ", mCreationDate="
                + getCreationDate() + ", mAuthorUsername=" + getAuthorUsername() + ", mIsAlert=" + isAlert() + "]";
    }
}
