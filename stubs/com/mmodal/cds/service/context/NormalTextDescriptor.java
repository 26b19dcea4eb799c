/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): what a normal text repository lists of a normal text.
 */
package com.mmodal.cds.service.context;

import com.mmodal.cds.ObjectId;

public class NormalTextDescriptor {

    private final ObjectId mObjectId;
    private final String mName;

    public NormalTextDescriptor(ObjectId objectId, String name) {
        mObjectId = objectId;
        mName = name;
    }

    public ObjectId getObjectId() {
        return mObjectId;
    }

    public String getName() {
        return mName;
    }
}
