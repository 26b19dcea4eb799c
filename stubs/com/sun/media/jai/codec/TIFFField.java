/*
 * Stand-in for the JAI image codecs (com.sun.media.jai.codec): one TIFF field (tag, type, count, values)
 * to write with an image; the types are those of TIFF 6.0.
 */
package com.sun.media.jai.codec;

public class TIFFField {

    public static final int TIFF_SHORT = 3;
    public static final int TIFF_RATIONAL = 5;

    private final int mTag;
    private final int mType;
    private final int mCount;
    private final Object mData;

    /** data: char[] for TIFF_SHORT, long[count][2] (numerator, denominator) for TIFF_RATIONAL. */
    public TIFFField(int tag, int type, int count, Object data) {
        mTag = tag;
        mType = type;
        mCount = count;
        mData = data;
    }

    public int getTag() {
        return mTag;
    }

    public int getType() {
        return mType;
    }

    public int getCount() {
        return mCount;
    }

    public Object getData() {
        return mData;
    }
}
