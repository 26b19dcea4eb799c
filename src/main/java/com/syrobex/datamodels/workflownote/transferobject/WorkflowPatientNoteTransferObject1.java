/*
 * Holds a WorkflowPatientNote's header, text, author username and author name. The copying
 * constructor reads them from a note, and readResolve hands them back to the WorkflowPatientNote
 * constructor.
 */
package com.syrobex.datamodels.workflownote.transferobject;

import com.syrobex.datamodels.workflownote.WorkflowPatientNote;
import com.syrobex.datamodels.workflownote.WorkflowPatientNoteHeader;
import com.syrobex.datamodels.workflowquality.PersonName;

/**
 * Transfer form of a WorkflowPatientNote; the header and the author name travel as their own transfer objects.
 */
public class WorkflowPatientNoteTransferObject1 {

    private WorkflowPatientNoteHeader mNoteHeader;
    private String mNoteText;
    private String mAuthorUsername;
    private PersonName mAuthorName;

    public WorkflowPatientNoteTransferObject1() {
    }

    /**
     * source must not be null; the header and author name are kept as whatever objects its getters
     * return.
     */
    public WorkflowPatientNoteTransferObject1(WorkflowPatientNote source) {
        mNoteHeader = source.getNoteHeader();
        mNoteText = source.getNoteText();
        mAuthorUsername = source.getAuthorUsername();
        mAuthorName = source.getAuthorName();
    }

    /**
     * Builds a new note on each call, so two calls give two distinct WorkflowPatientNote
     * instances.
     */
    public WorkflowPatientNote readResolve() {
        return new WorkflowPatientNote(mNoteHeader, mNoteText, mAuthorUsername, mAuthorName);
    }
}
