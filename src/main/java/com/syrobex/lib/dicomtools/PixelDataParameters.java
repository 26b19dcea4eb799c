/*
 * Holds the fixed pixel layout values of an object and derives from them the pixel count, the
 * uncompressed frame size and the byte order. Readers, writers and the serializer take the layout
 * from here.
 */
package com.syrobex.lib.dicomtools;

/**
 * Layout of the pixel data of a DICOM object: samples per pixel, width (columns) and height
 * (rows), bytes per sample (1 or 2), bits stored, signedness, interleaving (colour by pixel or by
 * plane), frame count and transfer syntax (a JDT transfer syntax constant, e.g. 8194 explicit VR
 * little endian).
 */
public final class PixelDataParameters {

    /** The JDT constant of explicit VR big endian, the only big endian syntax. */
    static final int EXPLICIT_VR_BIG_ENDIAN = 8195;

    private final int mSamplesPerPixel;
    private final int mWidth;
    private final int mHeight;
    private final int mBytesPerSample;
    private final int mBitsStored;
    private final boolean mSigned;
    private final boolean mColourByPixel;
    private final int mNumberOfFrames;
    private final int mTransferSyntax;

    public PixelDataParameters(int samplesPerPixel, int width, int height, int bytesPerSample, int bitsStored,
            boolean signed, boolean colourByPixel, int numberOfFrames, int transferSyntax) {
        mSamplesPerPixel = samplesPerPixel;
        mWidth = width;
        mHeight = height;
        mBytesPerSample = bytesPerSample;
        mBitsStored = bitsStored;
        mSigned = signed;
        mColourByPixel = colourByPixel;
        mNumberOfFrames = numberOfFrames;
        mTransferSyntax = transferSyntax;
    }

    public int getSamplesPerPixel() {
        return mSamplesPerPixel;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public long getNumberOfPixels() {
        // The cast happens before the multiply, so large images do not overflow int. For example,
        // 65536 x 65536 is 2^32.
        return (long) mWidth * mHeight;
    }

    public int getBytesPerSample() {
        return mBytesPerSample;
    }

    public int getBitsStored() {
        return mBitsStored;
    }

    public boolean isSigned() {
        return mSigned;
    }

    public boolean isColourByPixel() {
        return mColourByPixel;
    }

    public int getNumberOfFrames() {
        return mNumberOfFrames;
    }

    public int getTransferSyntax() {
        return mTransferSyntax;
    }

    public boolean isLittleEndian() {
        // Every syntax other than the big endian constant counts as little endian, including
        // encapsulated ones.
        return mTransferSyntax != EXPLICIT_VR_BIG_ENDIAN;
    }

    /** Bytes of one uncompressed frame: pixels x samples x bytes per sample. */
    public long getImageSize() {
        // For example, 512 x 512 pixels with 3 samples of 1 byte gives 786432 bytes. The size is
        // meaningless for encapsulated data, whose frames vary.
        return getNumberOfPixels() * mSamplesPerPixel * mBytesPerSample;
    }

    @Override
    public String toString() {
        // For example: "512x512x1 unsigned 12/16 bits, 1 frames, syntax 8194".
        return mWidth + "x" + mHeight + "x" + mSamplesPerPixel + " " + (mSigned ? "signed " : "unsigned ")
            + mBitsStored + "/" + (8 * mBytesPerSample) + " bits, " + mNumberOfFrames + " frames, syntax "
            + mTransferSyntax + (mColourByPixel ? "" : ", by plane");
    }
}
