/*
 * Copies a WorkflowItemId's accession number and patient id into strings, and readResolve builds a
 * new WorkflowItemId from the two.
 */
package com.syrobex.datamodels.worklist.transferobject.orderlinking;

import com.syrobex.datamodels.worklist.WorkflowItemId;

/**
 * Transfer form of a WorkflowItemId.
 */
public class WorkflowItemIdTransferObject1 {

    private String mAccessionNumber;
    private String mPatientId;

    public WorkflowItemIdTransferObject1() {
    }

    public WorkflowItemIdTransferObject1(WorkflowItemId source) {
        mAccessionNumber = source.getAccessionNumber();
        mPatientId = source.getPatientId();
    }

    /**
     * The constructor takes accession number first and patient id second, as the fields are read.
     */
    public WorkflowItemId readResolve() {
        return new WorkflowItemId(mAccessionNumber, mPatientId);
    }
}
