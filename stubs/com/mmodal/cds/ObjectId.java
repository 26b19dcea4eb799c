/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): the identifier of an object on the M*Modal document server (a value).
 */
package com.mmodal.cds;

public class ObjectId {

    private final String mValue;

    public ObjectId(String value) {
        mValue = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ObjectId && mValue.equals(((ObjectId) other).mValue);
    }

    @Override
    public int hashCode() {
        return mValue.hashCode();
    }

    @Override
    public String toString() {
        return mValue;
    }
}
