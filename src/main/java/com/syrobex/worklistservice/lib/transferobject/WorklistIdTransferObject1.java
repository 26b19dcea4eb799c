/*
 * Carries a worklist id as its name alone; readResolve rebuilds the WorklistId by passing that
 * name to WorklistId.fromString.
 */
package com.syrobex.worklistservice.lib.transferobject;

import com.syrobex.worklistservice.lib.WorklistId;

/**
 * Only the id string is carried, so the reading side must know a worklist id with that exact name.
 */
public class WorklistIdTransferObject1 {
    private String mName;

    public WorklistIdTransferObject1() {
    }

    public WorklistIdTransferObject1(WorklistId worklistId) {
        mName = worklistId.getName();
    }

    public WorklistId readResolve() {
        return WorklistId.fromString(mName);
    }
}
