/*
 * Copies an Owner's type and id, and readResolve builds a new Owner from them; since Owner
 * compares by type and id, the result equals the source.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;

/**
 * Transfer form of an Owner; the owner type travels as its own transfer object.
 */
public class OwnerTransferObject1 {

    private OwnerType mOwnerType;
    private String mOwnerId;

    public OwnerTransferObject1() {
    }

    public OwnerTransferObject1(Owner source) {
        mOwnerType = source.getOwnerType();
        mOwnerId = source.getOwnerId();
    }

    public Owner readResolve() {
        return new Owner(mOwnerType, mOwnerId);
    }
}
