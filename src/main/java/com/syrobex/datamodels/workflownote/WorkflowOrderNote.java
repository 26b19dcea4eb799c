/*
 * Pairs note text and author data, which go to the superclass, with a WorkflowOrderNoteHeader that
 * holds the note id, accession number, patient id, creation date, alert flag and audience list.
 * One constructor builds the header and the other takes a whole header, and every header getter
 * here delegates to it. Equality and hashing combine the superclass result with the header.
 * compareByDate gives a comparator that orders notes by the header's creation date.
 */
package com.syrobex.datamodels.workflownote;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.JobFunctionType;
import com.syrobex.datamodels.workflowquality.PersonName;

import java.util.Comparator;
import java.util.Date;

/**
 * Represents a note that is attached to a specific order.
 */
@SuppressWarnings("serial")
public class WorkflowOrderNote extends AbstractWorkflowNote {

    /**
     * Final, so the header fixed at construction is the one that all the delegating getters,
     * equals and hashCode read.
     */
    private final WorkflowOrderNoteHeader mNoteHeader;

    public WorkflowOrderNote(String noteId, String accessionNumber, String patientId, String noteText,
            Date creationDate, String authorUsername, PersonName authorName, boolean isAlert,
            ImmutableList<JobFunctionType> audienceList) {
        super(noteText, authorUsername, authorName);
        // Building the header here applies its null checks, so a null accession number, patient id
        // or audience list makes construction fail with a NullPointerException.
        mNoteHeader = new WorkflowOrderNoteHeader(noteId, accessionNumber, patientId, creationDate, isAlert,
                audienceList);
    }

    public WorkflowOrderNote(WorkflowOrderNoteHeader noteHeader, String noteText, String authorUsername,
            PersonName authorName) {
        super(noteText, authorUsername, authorName);
        // A null header is rejected here at construction, rather than failing later in a getter or
        // in hashCode.
        mNoteHeader = Preconditions.checkNotNull(noteHeader);
    }

    public WorkflowOrderNoteHeader getNoteHeader() {
        return mNoteHeader;
    }

    public String getNoteId() {
        return mNoteHeader.getNoteId();
    }

    public String getAccessionNumber() {
        return mNoteHeader.getAccessionNumber();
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

    public ImmutableList<JobFunctionType> getAudienceList() {
        return mNoteHeader.getAudienceList();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Folds the header hash into the superclass hash with the usual multiplier 31; equals
        // likewise requires both superclass and header equality.
        result = prime * result + mNoteHeader.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // The exact class check stops a subclass instance from equalling a plain order note, even
        // when the header and superclass fields match.
        if (getClass() != obj.getClass())
            return false;
        WorkflowOrderNote other = (WorkflowOrderNote) obj;
        if (!mNoteHeader.equals(other.mNoteHeader))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Reads the header fields through the delegating getters; the note id is not part of the
        // text.
        return "OrderNote [mPatientId=" + getPatientId() + ", mAccessionNumber=" + getAccessionNumber()
                + ", mNoteText=" + getNoteText() + ", mCreationDate=" + getCreationDate()
                + ", mAuthorUsername=" + getAuthorUsername() + ", mAuthorName=" + getAuthorName()
                + ", mIsAlert=" + isAlert() + ", mAudienceList=" + getAudienceList() + "]";
    }

    /**
     * Returns a new comparator on each call; isAscending is captured once and cannot change
     * afterward.
     */
    public static Comparator<WorkflowOrderNote> compareByDate(final boolean isAscending) {
        return new Comparator<WorkflowOrderNote>() {

            @Override
            public int compare(WorkflowOrderNote note1, WorkflowOrderNote note2) {
                int result = note1.getCreationDate().compareTo(note2.getCreationDate());
                // Negating flips the order for descending use. If note1 is older, compareTo gives
                // a negative value, which stays negative when ascending and turns positive when
                // descending, so the newer note comes first.
                return (isAscending) ? result : -result;
            }
        };
    }

}
