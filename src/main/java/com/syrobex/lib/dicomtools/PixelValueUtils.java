/*
 * Static helpers that read pixel-description elements from a DicomValueAccessor by numeric key and
 * turn them into ints, ranges and a spacing, filling in defaults when elements are absent. Most
 * methods consult isSignedPixelRepresentation, which compares the value read by
 * getPixelRepresentation with 1. That answer then picks shortValue or intValue, or a signed or
 * unsigned bit range. The padding range first passes an MR modality check, then
 * getPixelPaddingValue and the range limit lookup, before createPixelValueRange applies the same
 * sign rule. No state is kept between calls.
 */
package com.syrobex.lib.dicomtools;

import com.google.common.base.Optional;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;

public class PixelValueUtils {
    public static int getPixelRepresentation(DicomValueAccessor datasetDecorator) {
        // An absent element yields 0, so any dataset without it counts as unsigned in
        // isSignedPixelRepresentation; the cast assumes the accessor holds this value as an
        // Integer.
        Integer pixelRepresentation = (Integer)datasetDecorator.getElementValue(478);

        return (pixelRepresentation != null) ? pixelRepresentation : 0;
    }

    public static boolean isSignedPixelRepresentation(DicomValueAccessor datasetDecorator) {
        return getPixelRepresentation(datasetDecorator) == 1;
    }

    public static int getPixelMinimum(DicomValueAccessor datasetDecorator) {
        Number pixelMinimum = (Number)datasetDecorator.getElementValue(479);

        if (pixelMinimum == null) {
            pixelMinimum = 0; // Set to the specified default
        }
        // For signed data the stored number is narrowed to 16 bits, so a stored 65535 comes back
        // as -1, while unsigned data keeps intValue unchanged.
        return isSignedPixelRepresentation(datasetDecorator) ? pixelMinimum.shortValue() : pixelMinimum.intValue();
    }

    public static int getPixelMaximum(DicomValueAccessor datasetDecorator) {
        Number pixelMaximum = (Number)datasetDecorator.getElementValue(480);
        Number pixelRepresentation = (Number)datasetDecorator.getElementValue(478);

        if (pixelMaximum != null) {
            // The image has a value for the largest pixel, we then use that
            return isSignedPixelRepresentation(datasetDecorator) ? pixelMaximum.shortValue() : pixelMaximum.intValue();
        }
        // Without a stored maximum, the maximum comes from the bit count under key 476: 12 bits
        // unsigned gives (1 << 12) - 1 = 4095, while 12 bits signed drops one bit for the sign and
        // gives 2047. This branch reads the sign from the raw element, not the defaulted helper,
        // so both elements must be present.
        Number bitsStored = (Number)datasetDecorator.getElementValue(476);
        if (bitsStored != null && pixelRepresentation != null) {
            int numBits = bitsStored.intValue();

            if (pixelRepresentation.intValue() == 1) {
                numBits--; // Adjust bit count for signed values
            }
            return (1 << numBits) - 1;
        }
        return 0; // Set to the specified default
    }

    public static boolean isUnsigned8Bit(DicomValueAccessor datasetDecorator){
        if (isSignedPixelRepresentation(datasetDecorator)) {
            return false;
        }

        // A missing bit count gives false here instead of falling through to the default of 0 used
        // on the next line.
        if (!datasetDecorator.hasElement(476)) {
            return false;
        }

        return datasetDecorator.getElementValueInt(476, 0) == 8;
    }

    public static IntRange getPixelDataTypeRange(DicomValueAccessor datasetDecorator) {
        if (!datasetDecorator.hasElement(476)) {
            return null;
        }

        // A missing bit count already returned null above rather than a default range. Signed 16
        // bits becomes 15 after the decrement, giving -32768 to 32767; unsigned 8 bits gives 0 to
        // 255.
        int numBits = datasetDecorator.getElementValueInt(476, 0);
        if (isSignedPixelRepresentation(datasetDecorator)) {
            numBits--; // Adjust bit count for signed values
            return new IntRange(-(1 << numBits), (1 << numBits) - 1);
        } else {
            return new IntRange(0, (1 << numBits) - 1);
        }
    }

    public static IntRange getPixelValueRange(DicomValueAccessor datasetDecorator) {
        if (datasetDecorator.hasElement(479) &&
                datasetDecorator.hasElement(480)) {
            // Both elements must exist, and their values are used as read, without the signed
            // narrowing that getPixelMinimum and getPixelMaximum apply.
            return new IntRange(datasetDecorator.getElementValueInt(479, 0),
                    datasetDecorator.getElementValueInt(480, 0));
        }
        return null;
    }

    public static Range getPixelPaddingValueRange(DicomValueAccessor datasetDecorator) {
        // MR datasets never get a padding range, even when a padding value is present.
        if (PixelValueUtils.isModalityMr(datasetDecorator)) {
            return null;
        }
        Number paddingValue = getPixelPaddingValue(datasetDecorator);

        if (paddingValue == null) {
            return null;
        }
        // The padding value is the lower bound and the range limit the upper; the limit defaults
        // to the padding value itself, so with no limit stored the range holds that single value.
        return createPixelValueRange(
                datasetDecorator, paddingValue, getPixelPaddingRangeLimit(datasetDecorator, paddingValue));
    }

    private static Number getPixelPaddingRangeLimit(DicomValueAccessor datasetDecorator, Number pixelPaddingValue) {
        return (Number)datasetDecorator.getElementValue(
                CustomDDictEntries.PIXEL_PADDING_RANGE_LIMIT.getKey(), pixelPaddingValue);
    }

    private static Number getPixelPaddingValue(DicomValueAccessor datasetDecorator) {
        Number paddingValue = (Number)datasetDecorator.getElementValue(485);

        if (paddingValue != null) {
            return paddingValue;
        } else if (GESenographEssentialDBTBoxRecognizer.isGESenographEssentialDBTBox(datasetDecorator)) {
            return 0;
        } else {
            return null;
        }
    }

    private static Range createPixelValueRange(
            DicomValueAccessor datasetDecorator, Number minimumPixelValue, Number maximumPixelValue) {
        // Same sign rule as getPixelMinimum: for signed data both bounds are narrowed to short
        // before the range is built.
        if (isSignedPixelRepresentation(datasetDecorator)) {
            return new IntRange(minimumPixelValue.shortValue(), maximumPixelValue.shortValue());
        } else {
            return new IntRange(minimumPixelValue.intValue(), maximumPixelValue.intValue());
        }
    }

    private static boolean isModalityMr(DicomValueAccessor datasetDecorator) {
        // Calling equals on the constant means a missing element value gives false instead of a
        // NullPointerException.
        return Modality.MR.getModalityString().equals((datasetDecorator.getElementValue(81)));
    }

    public static boolean hasPixelPaddingValue(DicomValueAccessor datasetDecorator) {
        return datasetDecorator.hasElement(485);
    }

    public static double getPixelSpacing(DicomValueAccessor datasetDecorator) {
        Optional<double[]> pixelSpacingOptional = DicomUtils.getPixelSpacing(
                datasetDecorator.getElementValueString(81, null),
                datasetDecorator.getElementValue(308),
                datasetDecorator.getElementValue(470),
                null,
                (String)datasetDecorator.getElementValue(62));

        // No spacing gives 0 rather than an exception; otherwise a spacing pair of 0.5 and 2.0
        // gives sqrt(1.0) = 1.0.
        if (!pixelSpacingOptional.isPresent()) {
            return 0;
        }
        // Geometric mean of the two spacing values
        return Math.sqrt(pixelSpacingOptional.get()[0] * pixelSpacingOptional.get()[1]);
    }
}
