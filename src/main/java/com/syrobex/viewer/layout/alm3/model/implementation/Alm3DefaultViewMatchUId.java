/*
 * View match UId holding a non-null string; under the base equals it never equals a UId of another
 * kind.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatchUId;

public final class Alm3DefaultViewMatchUId extends Alm3DefaultUId implements Alm3ViewMatchUId {

    public Alm3DefaultViewMatchUId(String uid) {
        super(uid);
    }

}
