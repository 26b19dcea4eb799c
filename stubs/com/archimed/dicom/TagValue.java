/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: one data element of a DicomObject, its tag, its VR
 * type code and its values. Written from the project's callers.
 */
package com.archimed.dicom;

import java.util.ArrayList;
import java.util.List;

public class TagValue {

    private final int mGroup;
    private final int mElement;
    int mType;
    final List<Object> mValues = new ArrayList<>();
    /** For a sequence read from a stream: the stream offset of each item's header. */
    final List<Long> mItemOffsets = new ArrayList<>();
    /** Encapsulated pixel data: the value holds the raw items and is written with undefined length. */
    boolean mEncapsulated;

    TagValue(int group, int element, int type) {
        mGroup = group;
        mElement = element;
        mType = type;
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

    public int size() {
        return mValues.size();
    }

    /** The first value, or null when the element has none. */
    public Object getValue() {
        return mValues.isEmpty() ? null : mValues.get(0);
    }

    public Object getValue(int index) throws DicomException {
        if (index < 0 || index >= mValues.size()) {
            throw new DicomException("No value " + index + " in " + String.format("(%04x,%04x)", mGroup, mElement));
        }
        return mValues.get(index);
    }

    long key() {
        return DicomObject.key(mGroup, mElement);
    }

    TagValue copy() {
        TagValue copy = new TagValue(mGroup, mElement, mType);
        copy.mEncapsulated = mEncapsulated;
        for (Object value : mValues) {
            copy.mValues.add(value instanceof DicomObject ? ((DicomObject) value).copy() : value);
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.format("(%04x,%04x) %s ", mGroup, mElement, DDict.typeName(mType)));
        int dname = DDict.lookupDDict(mGroup, mElement);
        sb.append(dname == DDict.UNKNOWN ? "?" : DDict.getDescription(dname)).append(" [");
        for (int i = 0; i < mValues.size(); i++) {
            if (i > 0) {
                sb.append('\\');
            }
            Object value = mValues.get(i);
            if (value instanceof byte[]) {
                sb.append("<").append(((byte[]) value).length).append(" bytes>");
            } else if (value instanceof DicomObject) {
                sb.append("<item ").append(i).append(">");
            } else {
                sb.append(DicomObject.toText(value));
            }
        }
        return sb.append(']').toString();
    }
}
