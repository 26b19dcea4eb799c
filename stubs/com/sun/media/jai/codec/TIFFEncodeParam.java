/*
 * Stand-in for the JAI image codecs (com.sun.media.jai.codec): how to write a TIFF: the compression (the
 * TIFF Compression tag code: 1 none, 5 LZW, 7 JPEG, 32773 PackBits, 8 or 32946 Deflate) and extra fields.
 */
package com.sun.media.jai.codec;

public class TIFFEncodeParam {

    private int mCompression = 1;
    private TIFFField[] mExtraFields = new TIFFField[0];

    public TIFFEncodeParam() {
    }

    public void setCompression(int compression) {
        mCompression = compression;
    }

    public int getCompression() {
        return mCompression;
    }

    public void setExtraFields(TIFFField[] fields) {
        mExtraFields = fields == null ? new TIFFField[0] : fields.clone();
    }

    public TIFFField[] getExtraFields() {
        return mExtraFields.clone();
    }
}
