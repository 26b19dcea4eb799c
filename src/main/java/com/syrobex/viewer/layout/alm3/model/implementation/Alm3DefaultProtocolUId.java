/*
 * Protocol UId holding a non-null string; under the base equals it never equals a UId of another
 * kind.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ProtocolUId;

public final class Alm3DefaultProtocolUId extends Alm3DefaultUId implements Alm3ProtocolUId {

    public Alm3DefaultProtocolUId(String uid) {
        super(uid);
    }

}
