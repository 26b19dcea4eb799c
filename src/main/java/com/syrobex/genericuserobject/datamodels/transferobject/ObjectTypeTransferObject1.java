/*
 * Stores an ObjectType as its name string so it can be serialized, then rebuilds the ObjectType
 * from that name through fromString on read.
 */
package com.syrobex.genericuserobject.datamodels.transferobject;

import com.syrobex.genericuserobject.datamodels.ObjectType;

public class ObjectTypeTransferObject1 {

    private String mObjectTypeName;

    @SuppressWarnings("unused")
    public ObjectTypeTransferObject1() {
    }

    public ObjectTypeTransferObject1(final ObjectType object) {
        // Throws NullPointerException if object is null.
        mObjectTypeName = object.getName();
    }

    public ObjectType readResolve() {
        return ObjectType.fromString(mObjectTypeName);
    }
}
