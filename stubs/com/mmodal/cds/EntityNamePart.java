/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): one part (family, given...) of a person name on the document server.
 */
package com.mmodal.cds;

public class EntityNamePart {

    private final String mType;
    private final String mQualifier;
    private final String mValue;

    public EntityNamePart(String type, String qualifier, String value) {
        mType = type;
        mQualifier = qualifier;
        mValue = value;
    }

    public String getType() {
        return mType;
    }

    public String getQualifier() {
        return mQualifier;
    }

    public String getValue() {
        return mValue;
    }
}
