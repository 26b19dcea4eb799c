/*
 * Holds a note's id, creation date and alert flag, all fixed at construction, and compares all
 * three for objects of exactly the same class. Subclasses add what the note is about and mix it
 * into equals and hashCode.
 */
package com.syrobex.datamodels.workflownote;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * What identifies a workflow note: its id, when it was written and whether it is an alert.
 */
@SuppressWarnings("serial")
public abstract class AbstractWorkflowNoteHeader implements Serializable {

    private final String mNoteId;
    /**
     * The Date is stored and returned as given, with no copy, so a caller who changes it also
     * changes this header's equality and hash.
     */
    private final Date mCreationDate;
    private final boolean mIsAlert;

    protected AbstractWorkflowNoteHeader(String noteId, Date creationDate, boolean isAlert) {
        mNoteId = noteId;
        mCreationDate = creationDate;
        mIsAlert = isAlert;
    }

    public String getNoteId() {
        return mNoteId;
    }

    public Date getCreationDate() {
        return mCreationDate;
    }

    public boolean isAlert() {
        return mIsAlert;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mNoteId, mCreationDate, mIsAlert);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AbstractWorkflowNoteHeader other = (AbstractWorkflowNoteHeader) obj;
        // Dates compare by their millisecond instant, so two headers with the same id, the same
        // instant and the same flag are equal.
        return Objects.equals(mNoteId, other.mNoteId) && Objects.equals(mCreationDate, other.mCreationDate)
                && mIsAlert == other.mIsAlert;
    }
}
