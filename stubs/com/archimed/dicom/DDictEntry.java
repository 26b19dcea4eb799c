/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: one entry of the data dictionary (tag, VR type code,
 * description, value multiplicity). Written from the project's callers.
 */
package com.archimed.dicom;

public class DDictEntry {

    private final int mGroup;
    private final int mElement;
    private final int mType;
    private final String mDescription;
    private final String mVM;

    public DDictEntry(int group, int element, int type, String description, String vm) {
        mGroup = group;
        mElement = element;
        mType = type;
        mDescription = description;
        mVM = vm;
    }

    public int getGroup() {
        return mGroup;
    }

    public int getElement() {
        return mElement;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getVM() {
        return mVM;
    }

    @Override
    public String toString() {
        return String.format("(%04x,%04x) %s %s", mGroup, mElement, DDict.typeName(mType), mDescription);
    }
}
