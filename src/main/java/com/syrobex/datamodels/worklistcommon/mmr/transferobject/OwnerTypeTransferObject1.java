/*
 * Keeps the getName string, and readResolve resolves it back through OwnerType.fromString, so only
 * the name travels.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;

/**
 * Transfer form of an OwnerType: its name.
 */
public class OwnerTypeTransferObject1 {

    private String mName;

    public OwnerTypeTransferObject1() {
    }

    public OwnerTypeTransferObject1(OwnerType source) {
        mName = source.getName();
    }

    public OwnerType readResolve() {
        return OwnerType.fromString(mName);
    }
}
