/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a person name on the document server, made of parts.
 */
package com.mmodal.cds;

public class EntityName {

    private EntityNamePart[] mParts = new EntityNamePart[0];

    public EntityName() {
    }

    public EntityNamePart[] getEntityNamePart() {
        return mParts.clone();
    }

    public void setEntityNamePart(EntityNamePart[] parts) {
        mParts = parts == null ? new EntityNamePart[0] : parts.clone();
    }
}
