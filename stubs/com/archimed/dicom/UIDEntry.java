/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: one UID the toolkit knows (transfer syntax, SOP
 * class, well-known SOP instance), with the int constant the callers use for it.
 */
package com.archimed.dicom;

public class UIDEntry {

    private final int mConstant;
    private final String mValue;
    private final String mName;
    private final String mShortName;

    public UIDEntry(int constant, String value, String name, String shortName) {
        mConstant = constant;
        mValue = value;
        mName = name;
        mShortName = shortName;
    }

    public int getConstant() {
        return mConstant;
    }

    public String getValue() {
        return mValue;
    }

    public String getName() {
        return mName;
    }

    public String getShortName() {
        return mShortName;
    }

    @Override
    public String toString() {
        return mName + " (" + mValue + ")";
    }
}
