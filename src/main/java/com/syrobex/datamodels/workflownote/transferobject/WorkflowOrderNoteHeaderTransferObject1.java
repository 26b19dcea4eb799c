/*
 * Mirrors a WorkflowOrderNoteHeader in plain mutable fields. One constructor copies a header's
 * values in, and readResolve turns them back into a new header. The audience list is held here as
 * a mutable list and becomes immutable again on the way out.
 */
package com.syrobex.datamodels.workflownote.transferobject;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.JobFunctionType;
import com.syrobex.datamodels.workflownote.WorkflowOrderNoteHeader;

import java.util.Date;
import java.util.List;

/***
 * Transfer form of a WorkflowOrderNoteHeader; resolves back to a header when read.
 */
public class WorkflowOrderNoteHeaderTransferObject1 {

    private String mNoteId;
    private String mAccessionNumber;
    private String mPatientId;
    private Date mCreationDate;
    private boolean mIsAlert;
    private List<JobFunctionType> mAudienceList;

    /**
     * Leaves every field null and mIsAlert false until they are set by other means; calling
     * readResolve in that state throws, since ImmutableList.copyOf rejects a null list.
     */
    public WorkflowOrderNoteHeaderTransferObject1() {
    }

    public WorkflowOrderNoteHeaderTransferObject1(WorkflowOrderNoteHeader header) {
        mNoteId = header.getNoteId();
        mAccessionNumber = header.getAccessionNumber();
        mPatientId = header.getPatientId();
        mCreationDate = header.getCreationDate();
        mIsAlert = header.isAlert();
        // Copies into a new ArrayList, so this object does not share the header's list.
        mAudienceList = Lists.newArrayList(header.getAudienceList());
    }

    public WorkflowOrderNoteHeader readResolve() {
        // Constructing the header reapplies its null checks, so a missing accession number,
        // patient id or audience list fails here with a NullPointerException.
        return new WorkflowOrderNoteHeader(mNoteId, mAccessionNumber, mPatientId, mCreationDate, mIsAlert,
                ImmutableList.copyOf(mAudienceList));
    }
}
