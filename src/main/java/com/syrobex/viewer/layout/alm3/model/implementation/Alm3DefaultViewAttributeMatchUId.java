/*
 * View attribute match UId holding a non-null string; under the base equals it is never equal to
 * another kind.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatchUId;

public final class Alm3DefaultViewAttributeMatchUId extends Alm3DefaultUId implements Alm3ViewAttributeMatchUId {

    public Alm3DefaultViewAttributeMatchUId(String uid) {
        super(uid);
    }

}
