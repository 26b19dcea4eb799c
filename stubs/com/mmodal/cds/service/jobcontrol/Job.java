/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a dictation job of the document server.
 */
package com.mmodal.cds.service.jobcontrol;

import com.mmodal.cds.ObjectId;

public class Job {

    private final ObjectId mObjectId;
    private final String mExternalId;

    public Job(ObjectId objectId, String externalId) {
        mObjectId = objectId;
        mExternalId = externalId;
    }

    public ObjectId getObjectId() {
        return mObjectId;
    }

    public String getExternalId() {
        return mExternalId;
    }
}
