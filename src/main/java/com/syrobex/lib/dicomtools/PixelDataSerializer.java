/*
 * Moves samples between stored bytes and a short array. Serializing subtracts the shift and writes
 * 1 or 2 bytes per sample in the layout's byte order. Deserializing assembles each sample, cuts it
 * to its stored bits through storedValue and adds the shift. rearrangePlanes and
 * copyByteSourceToShortTarget cover planar input and decoded byte buffers. One instance is bound
 * to one PixelDataParameters and one swap setting.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.imaging.SampleSink;

/**
 * Converts between stored pixel bytes and 16-bit samples. Samples in memory are the stored values
 * plus a pixel value shift (the "serialization setting" passed with each call), so reading adds
 * the shift and writing removes it. When fewer bits are stored than allocated, reading keeps only
 * the stored bits (sign-extended for signed data), dropping overlay or garbage bits above them.
 * Pixel swapping handles 8-bit data held as OW in a big endian file, where each pair of bytes
 * comes swapped.
 */
public class PixelDataSerializer {

    private final PixelDataParameters mParameters;
    private final boolean mSwapPixels;
    private final boolean mForWriting;
    private final boolean mPixelMasking;

    public PixelDataSerializer(PixelDataParameters parameters, boolean swapPixels, boolean forWriting) {
        mParameters = parameters;
        mSwapPixels = swapPixels;
        mForWriting = forWriting;
        // Masking applies only when bits stored is positive and below the allocated bits. For
        // example, 12 of 16 masks, while 16 of 16 or 0 does not.
        mPixelMasking = parameters.getBitsStored() > 0 && parameters.getBitsStored() < 8 * parameters.getBytesPerSample();
    }

    public boolean isSwapPixels() {
        return mSwapPixels;
    }

    public boolean isForWriting() {
        return mForWriting;
    }

    /** Whether reading keeps only the stored bits. */
    public boolean isPixelMaskingEnabled() {
        return mPixelMasking;
    }

    /**
     * Writes {@code numSamples} samples, less the shift, as stored bytes into {@code target};
     * returns the number of bytes written.
     */
    public int serializePixels(short[] source, byte[] target, int numSamples, int pixelValueShift) {
        boolean littleEndian = mParameters.isLittleEndian();
        if (mParameters.getBytesPerSample() == 1) {
            for (int i = 0; i < numSamples; i++) {
                // When swapping, i ^ 1 exchanges each byte pair: sample 0 goes to byte 1, sample 1
                // to byte 0, and sample 2 to byte 3. With an odd count the last sample goes to
                // index numSamples, so the target needs one more byte. The byte cast keeps the low
                // 8 bits.
                target[mSwapPixels ? (i ^ 1) : i] = (byte) (source[i] - pixelValueShift);
            }
            return numSamples;
        }
        for (int i = 0; i < numSamples; i++) {
            // For example, 1124 with shift 1024 gives 100, stored little endian as 0x64 0x00 and
            // big endian as 0x00 0x64.
            int value = source[i] - pixelValueShift;
            if (littleEndian) {
                target[2 * i] = (byte) value;
                target[2 * i + 1] = (byte) (value >> 8);
            } else {
                target[2 * i] = (byte) (value >> 8);
                target[2 * i + 1] = (byte) value;
            }
        }
        return 2 * numSamples;
    }

    /**
     * Reads {@code numSamples} stored samples from {@code source} into {@code target}, adding the
     * shift.
     */
    public void deserializePixels(byte[] source, short[] target, int numSamples, int pixelValueShift) {
        int bytesPerSample = mParameters.getBytesPerSample();
        boolean signed = mParameters.isSigned();
        int bitsStored = mParameters.getBitsStored();
        for (int i = 0; i < numSamples; i++) {
            int value;
            if (bytesPerSample == 1) {
                // Uses the same pair swap as serializePixels, so reading undoes writing.
                int index = mSwapPixels ? (i ^ 1) : i;
                value = source[index] & 0xFF;
            } else if (mParameters.isLittleEndian()) {
                value = (source[2 * i] & 0xFF) | ((source[2 * i + 1] & 0xFF) << 8);
            } else {
                value = ((source[2 * i] & 0xFF) << 8) | (source[2 * i + 1] & 0xFF);
            }
            value = storedValue(value, bitsStored, 8 * bytesPerSample, signed, mPixelMasking);
            // The short cast keeps the low 16 bits of the shifted value.
            target[i] = (short) (value + pixelValueShift);
        }
    }

    /** The stored bits of a raw sample, sign-extended when signed. */
    static int storedValue(int raw, int bitsStored, int bitsAllocated, boolean signed, boolean mask) {
        // For example, raw 0xF800 with 12 stored bits masks to 0x800. Signed data has bit 11 set,
        // so 0x800 - 0x1000 gives -2048, while unsigned data gives 2048.
        int bits = mask ? bitsStored : bitsAllocated;
        int value = raw & ((1 << bits) - 1);
        if (signed && (value & (1 << (bits - 1))) != 0) {
            value -= 1 << bits;
        }
        return value;
    }

    /**
     * Turns a colour-by-plane frame (all first samples, then all second, ...) into a
     * colour-by-pixel one and puts it into the target.
     */
    public void rearrangePlanes(short[] planes, SampleSink target) {
        int samplesPerPixel = mParameters.getSamplesPerPixel();
        // For example, an RGB frame of 2 pixels goes from R0 R1 G0 G1 B0 B1 to R0 G0 B0 R1 G1 B1.
        // When the length is not a multiple of the sample count, the trailing entries stay 0.
        int pixels = planes.length / samplesPerPixel;
        short[] interleaved = new short[planes.length];
        for (int sample = 0; sample < samplesPerPixel; sample++) {
            for (int pixel = 0; pixel < pixels; pixel++) {
                interleaved[pixel * samplesPerPixel + sample] = planes[sample * pixels + pixel];
            }
        }
        target.putSamples(interleaved, 0, interleaved.length);
    }

    /**
     * Copies decoded bytes into samples. {@code bytesOrBitsAllocated} may be given as bytes (1 or 2)
     * or bits (8 or 16) per sample. Signed data with 1 byte per sample is sign-extended; 2-byte
     * samples are read in the given byte order.
     */
    public static void copyByteSourceToShortTarget(byte[] source, short[] target, int numberOfSamples,
            int pixelRepresentation, int bytesOrBitsAllocated, boolean isBigEndian, boolean isSigned) {
        // Values above 2 are taken as bits and rounded up to bytes: 16 gives 2, 12 gives 2 and 8
        // gives 1. A value of 1 or 2 is used as given.
        int bytesPerSample = bytesOrBitsAllocated > 2 ? (bytesOrBitsAllocated + 7) / 8 : bytesOrBitsAllocated;
        boolean signed = isSigned || pixelRepresentation == 1;
        // Copies no more than either array holds. Math.max keeps a given 0 from dividing by zero
        // and treats it as 1 byte.
        int count = Math.min(numberOfSamples, Math.min(target.length, source.length / Math.max(1, bytesPerSample)));
        for (int i = 0; i < count; i++) {
            if (bytesPerSample <= 1) {
                // Signedness matters only here: byte 0xFF gives -1 when signed and 255 when not.
                // Two-byte values land in the short's 16 bits either way.
                target[i] = signed ? (short) source[i] : (short) (source[i] & 0xFF);
            } else if (isBigEndian) {
                target[i] = (short) (((source[2 * i] & 0xFF) << 8) | (source[2 * i + 1] & 0xFF));
            } else {
                target[i] = (short) ((source[2 * i] & 0xFF) | ((source[2 * i + 1] & 0xFF) << 8));
            }
        }
    }
}
