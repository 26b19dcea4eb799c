/*
 * Reads image geometry and sample layout from a DICOM object into PixelDataParameters, treating
 * Integer.MAX_VALUE from getI as an absent element. Absent frame and sample counts default to one.
 * An absent required element or a read failure gives null, while present but unsupported values
 * throw DicomException. It also builds the pixel padding range from a low value and a custom range
 * limit, and reports colour-by-plane layout.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.logging.DebugManager;

import org.apache.commons.lang.math.IntRange;

public class PixelDataParametersUtil
{

    public static PixelDataParameters createPixelDataParameters(DicomObject object,
                                                                int transferSyntax)
        throws DicomException
    {
        // Defaults to true, so images with one sample, or with no sample count, report
        // colour-by-pixel without reading the planar configuration.
        boolean isColourByPixel = true;
        int columns;
        int rows;
        int numberOfFrames;
        int pixelDataSamples;
        int bitsAllocated;
        int bitsStored;
        int highBit;
        int pixelRepresentation;

        // Any DicomException here is logged and turned into null rather than thrown. This includes
        // the one from isColourByPixel for an absent or bad planar configuration.
        try
        {
            columns = object.getI(466);
            rows = object.getI(467);
            numberOfFrames = object.getI(464);
            pixelDataSamples = object.getI(461);
            if (pixelDataSamples != Integer.MAX_VALUE && pixelDataSamples > 1)
            {
                isColourByPixel = isColourByPixel(object);

            }
            bitsAllocated = object.getI(475);
            bitsStored = object.getI(476);
            highBit = object.getI(477);
            pixelRepresentation = object.getI(478);
        }
        catch (DicomException e)
        {
            DebugManager.getDefault().printException("Error reading DICOM headers", e);
            return null;
        }

        // An absent frame count is treated as a single frame.
        if (numberOfFrames == Integer.MAX_VALUE)
        {
            numberOfFrames = 1;
        }

        if (pixelDataSamples == Integer.MAX_VALUE)
        {
            pixelDataSamples = 1;
        }

        // highBit is not checked here. If it is absent, it stays Integer.MAX_VALUE and fails the
        // high-bit check below with an exception instead of giving null.
        final boolean hasRequiredElements = columns != Integer.MAX_VALUE
                                            && rows != Integer.MAX_VALUE
                                            && bitsAllocated != Integer.MAX_VALUE
                                            && bitsStored != Integer.MAX_VALUE
                                            && pixelRepresentation != Integer.MAX_VALUE;

        if (!hasRequiredElements)
        {
            return null;
        }

        // Checks run in this order, so an unsupported bits allocated is reported before any
        // bits-stored or high-bit problem.
        if (bitsAllocated != 8 && bitsAllocated != 16)
            throw new DicomException(
                "unsupported value for bits allocated: " + bitsAllocated + " (must be 8 or 16)");
        if (bitsStored > bitsAllocated)
            throw new DicomException(
                "bits stored (" + bitsStored + ") " + "is larger than bits allocated (" +
                bitsAllocated + ")");
        // For example, 12 bits stored requires high bit 11. A high bit of 15 with 12 bits stored
        // throws.
        if (highBit != bitsStored - 1)
            throw new DicomException(
                "unsupported value for high bit: " +
                highBit +
                " (must be bits stored - 1, or " + (bitsStored - 1) + ")");

        // 8 bits gives 1 byte and 16 gives 2, the only sizes the PixelFile constructor accepts.
        int bytesPerSample = bitsAllocated / 8;

        // Only a pixel representation of 1 means signed. Every other value is treated as unsigned.
        return new PixelDataParameters(pixelDataSamples, rows, columns, bytesPerSample, bitsStored,
                                       pixelRepresentation == 1, isColourByPixel, numberOfFrames,
                                       transferSyntax);
    }

    /*
     * Reads the planar configuration: 0 means colour-by-pixel, 1 means colour-by-plane.
     */
    private static boolean isColourByPixel(DicomObject object)
        throws DicomException
    {
        // An absent value or any value other than 0 or 1 throws. createPixelDataParameters catches
        // that and returns null.
        final int planarConfigVal = object.getI(463);
        if (planarConfigVal == Integer.MAX_VALUE)
        {
            throw new DicomException("Missing required element Planar Configuration");
        }
        // Planar configuration
        if (planarConfigVal == 0)
        {
            return true;
        }
        else if (planarConfigVal == 1)
        {
            return false;
        }
        else
        {
            throw new DicomException("Unsupported planar configuration: " + planarConfigVal);
        }
    }

    /**
     * Returns null when the low padding value cannot be read or is absent. An absent or unreadable
     * high value falls back to the low value, giving a single-value range.
     */
    public static IntRange getUnsignedPixelPaddingRange(DicomObject dcmObj, boolean unsigned)
    {
        int pixelPaddingLowValue;
        try
        {
            pixelPaddingLowValue = dcmObj.getI(485);
        }
        catch (DicomException e1)
        {
            DebugManager.getDefault().printException(
                "Failed to retrieve pixel padding value (0028,0120). Pixel padding will not be used", e1);
            return null;
        }

        if (pixelPaddingLowValue == Integer.MAX_VALUE)
        {
            final String logMsg =
                "Value for pixel padding (0028,0120) is not available. Pixel padding will not be used";
            DebugManager.getDefault().printDebug(logMsg);
            return null; // no padding value available
        }

        DebugManager.getDefault().printDebug(
            "Pixel padding (0028,0120) value is " +
            pixelPaddingLowValue);

        int pixelPaddingHighValue;
        try
        {
            pixelPaddingHighValue = dcmObj.getI(CustomDDictEntries.PIXEL_PADDING_RANGE_LIMIT.getKey());
            if (pixelPaddingHighValue == Integer.MAX_VALUE)
                pixelPaddingHighValue = pixelPaddingLowValue;
        }
        catch (DicomException e)
        {
            DebugManager.getDefault().printException(
                "Failed to retrieve pixel padding range limit (0028,0121). Pixel padding will not use a range", e);
            pixelPaddingHighValue = pixelPaddingLowValue;
        }

        // for unsigned data convert the signed values to unsigned
        // (retrieved integer is sign extended)
        if (unsigned)
        {
            // Masking to 16 bits undoes sign extension. For example, a low value of -2 and a high
            // value of -1 become 65534 and 65535.
            pixelPaddingLowValue &= 0xFFFF;
            pixelPaddingHighValue &= 0xFFFF;
        }

        return new IntRange(pixelPaddingLowValue, pixelPaddingHighValue);
    }

    static boolean isColourByPlane(PixelDataParameters params)
    {
        // False for any single-sample image, whatever the colour-by-pixel flag holds.
        return params.getSamplesPerPixel() > 1 && !params.isColourByPixel();
    }
}
