/*
 * Holds the order-specific part of a note header: the accession number, the patient id and the
 * audience of job functions. These sit on top of the id, creation date and alert flag passed to
 * the superclass. All three fields are final and checked for null at construction, so equals and
 * hashCode call methods on them without null guards.
 */
package com.syrobex.datamodels.workflownote;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.JobFunctionType;

import java.util.Date;

@SuppressWarnings("serial")
public class WorkflowOrderNoteHeader extends AbstractWorkflowNoteHeader {

    private final String mAccessionNumber;
    private final String mPatientId;
    private final ImmutableList<JobFunctionType> mAudienceList;

    public WorkflowOrderNoteHeader(String noteId, String accessionNumber, String patientId, Date creationDate,
            boolean isAlert, ImmutableList<JobFunctionType> audienceList) {
        super(noteId, creationDate, isAlert);
        mAccessionNumber = Preconditions.checkNotNull(accessionNumber);
        mPatientId = Preconditions.checkNotNull(patientId);
        // The audience list is an ImmutableList, so the reference returned by getAudienceList
        // cannot be used to change this header.
        mAudienceList = Preconditions.checkNotNull(audienceList);
    }

    public String getAccessionNumber() {
        return mAccessionNumber;
    }

    public String getPatientId() {
        return mPatientId;
    }

    public ImmutableList<JobFunctionType> getAudienceList() {
        return mAudienceList;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the superclass hash and folds in the accession number, audience list and
        // patient id in turn, each step multiplying by 31; these are the same fields that equals
        // compares.
        int result = super.hashCode();
        result = prime * result + mAccessionNumber.hashCode();
        result = prime * result + mAudienceList.hashCode();
        result = prime * result + mPatientId.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Superclass fields are compared first; the order-specific fields are checked only when
        // those match.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        WorkflowOrderNoteHeader other = (WorkflowOrderNoteHeader) obj;
        if (!mAccessionNumber.equals(other.mAccessionNumber))
            return false;
        if (!mAudienceList.equals(other.mAudienceList))
            return false;
        if (!mPatientId.equals(other.mPatientId))
            return false;
        return true;
    }

}
