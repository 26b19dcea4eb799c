/*
 * Keeps the getNameSpaceName string, and readResolve maps it back through NameSpace.fromString, so
 * the result is a lookup, not a copy.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;

/**
 * Transfer form of a NameSpace: its name.
 */
public class NameSpaceTransferObject1 {

    private String mName;

    public NameSpaceTransferObject1() {
    }

    public NameSpaceTransferObject1(NameSpace source) {
        mName = source.getNameSpaceName();
    }

    public NameSpace readResolve() {
        return NameSpace.fromString(mName);
    }
}
