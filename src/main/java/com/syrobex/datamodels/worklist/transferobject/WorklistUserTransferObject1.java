/*
 * Copies a WorklistUser's username and person name into plain fields, and readResolve builds a new
 * WorklistUser from them.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

/**
 * Transfer form of a WorklistUser.
 */
public class WorklistUserTransferObject1 {

    private String mUsername;
    private WorklistPersonName mPersonName;

    public WorklistUserTransferObject1() {
    }

    public WorklistUserTransferObject1(WorklistUser source) {
        mUsername = source.getUsername();
        mPersonName = source.getPersonName();
    }

    /**
     * Returns a fresh WorklistUser on each call, with the stored values passed through as they
     * are, nulls included.
     */
    public WorklistUser readResolve() {
        return new WorklistUser(mUsername, mPersonName);
    }
}
