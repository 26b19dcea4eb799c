/*
 * View attribute group UId holding a non-null string; under the base equals it is never equal to
 * another kind.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeGroupUId;

public final class Alm3DefaultViewAttributeGroupUId extends Alm3DefaultUId implements Alm3ViewAttributeGroupUId {

    public Alm3DefaultViewAttributeGroupUId(String uid) {
        super(uid);
    }

}
