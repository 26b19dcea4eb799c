/*
 * Stand-in for the com.archimed.dicom DICOM toolkit's image tools: a DicomObject holding an image, filled
 * from pixel samples with the Image Pixel module (rows, columns, samples, bits, photometric
 * interpretation, pixel data).
 */
package com.archimed.dicom.image;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

public class DicomImage extends DicomObject {

    public DicomImage() {
    }

    /** An 8-bit RGB image, samples interleaved (R1 G1 B1 R2 ...). */
    public void imagePixelData(int rows, int columns, int pixelRepresentation, byte[] rgb) throws DicomException {
        setImagePixelModule(rows, columns, 3, "RGB", 8, 8, 7, pixelRepresentation);
        set_ge(0x0028, 0x0006, Integer.valueOf(0));
        set_ge(0x7fe0, 0x0010, even(rgb));
    }

    /** A grayscale (MONOCHROME2) image, one unsigned sample a pixel, stored in bitsAllocated bits. */
    public void imagePixelData(int rows, int columns, int bitsAllocated, int bitsStored, int highBit, int[] pixels)
        throws DicomException {
        setImagePixelModule(rows, columns, 1, "MONOCHROME2", bitsAllocated, bitsStored, highBit, 0);
        int mask = bitsStored >= 32 ? -1 : (1 << bitsStored) - 1;
        byte[] data;
        if (bitsAllocated <= 8) {
            data = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                data[i] = (byte) (pixels[i] & mask);
            }
        } else {
            data = new byte[pixels.length * 2];
            for (int i = 0; i < pixels.length; i++) {
                int v = pixels[i] & mask;
                data[2 * i] = (byte) v;
                data[2 * i + 1] = (byte) (v >> 8);
            }
        }
        set_ge(0x7fe0, 0x0010, even(data));
    }

    private void setImagePixelModule(int rows, int columns, int samples, String photometric, int bitsAllocated,
        int bitsStored, int highBit, int pixelRepresentation) throws DicomException {
        set_ge(0x0028, 0x0002, Integer.valueOf(samples));
        set_ge(0x0028, 0x0004, photometric);
        set_ge(0x0028, 0x0010, Integer.valueOf(rows));
        set_ge(0x0028, 0x0011, Integer.valueOf(columns));
        set_ge(0x0028, 0x0100, Integer.valueOf(bitsAllocated));
        set_ge(0x0028, 0x0101, Integer.valueOf(bitsStored));
        set_ge(0x0028, 0x0102, Integer.valueOf(highBit));
        set_ge(0x0028, 0x0103, Integer.valueOf(pixelRepresentation));
    }

    private static byte[] even(byte[] data) {
        return data.length % 2 == 0 ? data : java.util.Arrays.copyOf(data, data.length + 1);
    }
}
