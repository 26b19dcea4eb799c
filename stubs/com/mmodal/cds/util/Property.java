/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a named property of a document server object.
 */
package com.mmodal.cds.util;

public class Property {

    private final String mName;
    private final Object mValue;

    public Property(String name, Object value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public Object getValue() {
        return mValue;
    }
}
