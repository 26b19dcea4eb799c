/*
 * Stores a SharingScope as its name string so it can be serialized, then rebuilds the SharingScope
 * from that name through fromString on read.
 */
package com.syrobex.genericuserobject.datamodels.transferobject;

import com.syrobex.genericuserobject.datamodels.SharingScope;

public class SharingScopeTransferObject1 {

    private String mSharingScopeName;

    @SuppressWarnings("unused")
    public SharingScopeTransferObject1() {
    }

    public SharingScopeTransferObject1(final SharingScope object) {
        // Throws NullPointerException if object is null.
        mSharingScopeName = object.getName();
    }

    public SharingScope readResolve() {
        return SharingScope.fromString(mSharingScopeName);
    }
}
