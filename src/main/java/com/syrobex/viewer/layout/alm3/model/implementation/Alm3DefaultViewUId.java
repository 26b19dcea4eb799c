/*
 * View UId holding a non-null string; under the base equals it never equals a UId of another kind.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewUId;

public final class Alm3DefaultViewUId extends Alm3DefaultUId implements Alm3ViewUId {

    public Alm3DefaultViewUId(String uid) {
        super(uid);
    }

}
