/*
 * Keeps the getName string, and readResolve resolves it back through SharingScope.fromString, so
 * only the name travels.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;

/**
 * Transfer form of a SharingScope: its name.
 */
public class SharingScopeTransferObject1 {

    private String mName;

    public SharingScopeTransferObject1() {
    }

    public SharingScopeTransferObject1(SharingScope source) {
        mName = source.getName();
    }

    public SharingScope readResolve() {
        return SharingScope.fromString(mName);
    }
}
