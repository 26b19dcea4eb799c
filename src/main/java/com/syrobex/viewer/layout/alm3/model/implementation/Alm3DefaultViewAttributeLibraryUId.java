/*
 * View attribute library UId holding a non-null string; under the base equals it is never equal to
 * another kind.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeLibraryUId;

public final class Alm3DefaultViewAttributeLibraryUId extends Alm3DefaultUId implements Alm3ViewAttributeLibraryUId {

    public Alm3DefaultViewAttributeLibraryUId(String uid) {
        super(uid);
    }

}
