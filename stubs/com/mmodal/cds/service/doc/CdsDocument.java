/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a document (report) of the document server.
 */
package com.mmodal.cds.service.doc;

import com.mmodal.cds.ObjectId;

public class CdsDocument {

    private String mContent;
    private ObjectId mObjectId;

    public CdsDocument() {
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public ObjectId getObjectId() {
        return mObjectId;
    }

    public void setObjectId(ObjectId objectId) {
        mObjectId = objectId;
    }
}
