/*
 * Step UId holding a non-null string; under the base equals it never equals a UId of another kind.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3StepUId;

public final class Alm3DefaultStepUId extends Alm3DefaultUId implements Alm3StepUId {

    public Alm3DefaultStepUId(String uid) {
        super(uid);
    }

}
