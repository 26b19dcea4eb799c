/*
 * Holds a note's text and its author's username and name, all fixed at construction. Subclasses
 * add a header and extend equals and hashCode with it. Equality requires exactly the same class,
 * so notes of different kinds are never equal, even with the same text and author.
 */
package com.syrobex.datamodels.workflownote;

import com.syrobex.datamodels.workflowquality.PersonName;

import java.io.Serializable;
import java.util.Objects;

/**
 * What every workflow note holds besides its header: the text and who wrote it.
 */
@SuppressWarnings("serial")
public abstract class AbstractWorkflowNote implements Serializable {

    private final String mNoteText;
    private final String mAuthorUsername;
    private final PersonName mAuthorName;

    protected AbstractWorkflowNote(String noteText, String authorUsername, PersonName authorName) {
        mNoteText = noteText;
        mAuthorUsername = authorUsername;
        mAuthorName = authorName;
    }

    public String getNoteText() {
        return mNoteText;
    }

    public String getAuthorUsername() {
        return mAuthorUsername;
    }

    public PersonName getAuthorName() {
        return mAuthorName;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mNoteText, mAuthorUsername, mAuthorName);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class check makes the cast below safe, and it lets subclass equals methods cast
        // after calling this one.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AbstractWorkflowNote other = (AbstractWorkflowNote) obj;
        // Any of the three parts may be null; Objects.equals treats two nulls as equal.
        return Objects.equals(mNoteText, other.mNoteText) && Objects.equals(mAuthorUsername, other.mAuthorUsername)
                && Objects.equals(mAuthorName, other.mAuthorName);
    }
}
