/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a normal text (quick text) of the document server.
 */
package com.mmodal.cds.service.context;

import com.mmodal.cds.ObjectId;

public class NormalText {

    private String mContent;
    private String mDescription;
    private String mCategory;
    private String mName;
    private ObjectId mObjectId;

    public NormalText(String content, String description, String category, String name, ObjectId objectId) {
        mContent = content;
        mDescription = description;
        mCategory = category;
        mName = name;
        mObjectId = objectId;
    }

    public String getContent() {
        return mContent;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getName() {
        return mName;
    }

    public ObjectId getObjectId() {
        return mObjectId;
    }

    public void setObjectId(ObjectId objectId) {
        mObjectId = objectId;
    }
}
