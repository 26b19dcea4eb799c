/*
 * Supplies the VOI mapping functions. Linear and sigmoid are stateless shared instances, and each
 * create method returns the same one. The tabular function wraps a lookup table and is made anew
 * on each call. All three treat a zero-width window as a step at the centre, which avoids dividing
 * by zero.
 */
package com.syrobex.lib.rendering;

import com.google.common.base.Optional;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.tools.lib.math.DoubleRange;
import com.syrobex.tools.lib.math.RangeUtilities;

/**
 * Creates the pixel display value mapping functions.
 */
public class PixelDisplayValueMappingFunctionFactory
{
    /**
     * One stateless instance serves every caller.
     */
    private static final PixelDisplayValueMappingFunction LINEAR_FUNCTION = new PixelDisplayValueMappingFunction() {
        /**
         * DICOM LINEAR (PS3.3 C.11.2.1.2) on the real window: 0 below its lower end, 1 above its
         * upper end, straight between.
         */
        @Override
        public double getDisplayValue(double inputValue, WindowLevel windowLevel) {
            // Step at the centre: a value equal to the centre gives 0, anything above gives 1.
            if (windowLevel.getWidth() == 0.0) {
                return inputValue <= windowLevel.getCentre() ? 0.0 : 1.0;
            }
            // Example: lower end 0 and width 400 map input 100 to 0.25; input -50 is clamped to 0
            // and 500 to 1.
            double value = (inputValue - windowLevel.getLower()) / windowLevel.getWidth();
            return Math.max(0.0, Math.min(1.0, value));
        }

        @Override
        public FunctionType getFunctionType() {
            return FunctionType.LINEAR;
        }
    };

    private static final PixelDisplayValueMappingFunction SIGMOID_FUNCTION = new PixelDisplayValueMappingFunction() {
        /**
         * DICOM SIGMOID (PS3.3 C.11.2.1.3.1): 1 / (1 + exp(-4 (x - c) / w)).
         */
        @Override
        public double getDisplayValue(double inputValue, WindowLevel windowLevel) {
            if (windowLevel.getWidth() == 0.0) {
                return inputValue <= windowLevel.getCentre() ? 0.0 : 1.0;
            }
            // Example: an input at the centre gives 0.5; at the centre plus half the width it
            // gives 1 / (1 + e^-2), about 0.88.
            return 1.0 / (1.0 + Math.exp(-4.0 * (inputValue - windowLevel.getCentre()) / windowLevel.getWidth()));
        }

        @Override
        public FunctionType getFunctionType() {
            return FunctionType.SIGMOID;
        }
    };

    public static PixelDisplayValueMappingFunction createLinearFunction()
    {
        return LINEAR_FUNCTION;
    }

    public static PixelDisplayValueMappingFunction createSigmoidFunction()
    {
        return SIGMOID_FUNCTION;
    }

    public static TabularPixelDisplayValueMappingFunction createTabularFunction(LookupTable lookupTable,
            int lookupTableIndex, DoubleRange realPixelValueRange)
    {
        // New instance per call; the index is only reported back by getLookupTableIndex.
        return new TabularPixelDisplayValueMappingFunction(lookupTable, lookupTableIndex, realPixelValueRange);
    }

    /**
     * Maps a pixel value through the window onto the real pixel value range. The rounded result is
     * used as a table index, and the normalized table output is returned.
     */
    public static class TabularPixelDisplayValueMappingFunction implements PixelDisplayValueMappingFunction
    {
        private final LookupTable mLookupTable;
        private final int mLookupTableIndex;
        /**
         * Target range of the windowed value, whose rounded result indexes the table.
         */
        private final DoubleRange mRealPixelValueRange;

        public TabularPixelDisplayValueMappingFunction(
                LookupTable lookupTable, int lookupTableIndex, DoubleRange realPixelValueRange) {
            mLookupTable = lookupTable;
            mLookupTableIndex = lookupTableIndex;
            mRealPixelValueRange = realPixelValueRange;
        }

        @Override
        public double getDisplayValue(double inputValue, WindowLevel windowLevel) {
            double normalizedValue;
            // A zero width cannot be normalized, so the window acts as a step: values at or below the
            // centre take the range minimum, and others take the maximum.
            if (windowLevel.getWidth() == 0.0) {
                normalizedValue = inputValue <= windowLevel.getCentre() ? mRealPixelValueRange.getMinimum() : mRealPixelValueRange.getMaximum();
            } else {
                normalizedValue = RangeUtilities.denormalize(RangeUtilities.normalize(inputValue, windowLevel.toRange()), mRealPixelValueRange);
            }
            // The index is rounded to the nearest integer. Indices outside the table are clamped by
            // lookup.
            int inputIndex = (int) Math.round(normalizedValue);
            // The result depends only on the rounded index, so inputs that round to the same index
            // get the same display value.
            return mLookupTable.lookupNormalized(inputIndex);
        }

        @Override
        public FunctionType getFunctionType() {
            return FunctionType.TABULAR;
        }

        public int getLookupTableIndex() {
            return mLookupTableIndex;
        }

        public Optional<String> getLookupTableExplanation() {
            return mLookupTable.getExplanation();
        }
    }
}
