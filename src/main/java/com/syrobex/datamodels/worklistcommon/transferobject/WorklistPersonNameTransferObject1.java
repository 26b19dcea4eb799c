/*
 * Copies the first, middle and last name into strings, and readResolve passes them back to the
 * WorklistPersonName constructor in first, middle, last order, giving a new instance on each call.
 */
package com.syrobex.datamodels.worklistcommon.transferobject;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

/**
 * Transfer form of a WorklistPersonName.
 */
public class WorklistPersonNameTransferObject1 {

    private String mFirstName;
    private String mMiddleName;
    private String mLastName;

    public WorklistPersonNameTransferObject1() {
    }

    public WorklistPersonNameTransferObject1(WorklistPersonName source) {
        mFirstName = source.getFirstName();
        mMiddleName = source.getMiddleName();
        mLastName = source.getLastName();
    }

    public WorklistPersonName readResolve() {
        return new WorklistPersonName(mFirstName, mMiddleName, mLastName);
    }
}
