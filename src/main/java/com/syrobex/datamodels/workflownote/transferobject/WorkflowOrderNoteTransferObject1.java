/*
 * Holds the header, text, author username and author name of a WorkflowOrderNote. The copying
 * constructor reads them from a note, and readResolve hands them back to the WorkflowOrderNote
 * constructor.
 */
package com.syrobex.datamodels.workflownote.transferobject;

import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.datamodels.workflownote.WorkflowOrderNoteHeader;
import com.syrobex.datamodels.workflowquality.PersonName;

/**
 * Transfer form of a WorkflowOrderNote; the header and the author name travel as their own transfer objects.
 */
public class WorkflowOrderNoteTransferObject1 {

    private WorkflowOrderNoteHeader mNoteHeader;
    private String mNoteText;
    private String mAuthorUsername;
    private PersonName mAuthorName;

    public WorkflowOrderNoteTransferObject1() {
    }

    /**
     * source must not be null; the header and author name are kept as the objects its getters
     * return.
     */
    public WorkflowOrderNoteTransferObject1(WorkflowOrderNote source) {
        mNoteHeader = source.getNoteHeader();
        mNoteText = source.getNoteText();
        mAuthorUsername = source.getAuthorUsername();
        mAuthorName = source.getAuthorName();
    }

    /**
     * Arguments go in header, text, username, name order, the same order the copying constructor
     * reads them.
     */
    public WorkflowOrderNote readResolve() {
        return new WorkflowOrderNote(mNoteHeader, mNoteText, mAuthorUsername, mAuthorName);
    }
}
