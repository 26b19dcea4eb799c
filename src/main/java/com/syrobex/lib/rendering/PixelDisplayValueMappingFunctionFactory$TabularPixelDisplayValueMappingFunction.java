package com.syrobex.lib.rendering;

import com.google.common.base.Optional;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.tools.lib.math.DoubleRange;
import com.syrobex.tools.lib.math.RangeUtilities;

/**
 * Maps a pixel value through the window onto the real pixel value range. The rounded result is
 * used as a table index, and the normalized table output is returned.
 */
public class PixelDisplayValueMappingFunctionFactory$TabularPixelDisplayValueMappingFunction implements PixelDisplayValueMappingFunction
{
    private final LookupTable mLookupTable;
    private final int mLookupTableIndex;
    private final DoubleRange mRealPixelValueRange;

    public PixelDisplayValueMappingFunctionFactory$TabularPixelDisplayValueMappingFunction(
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
        return mLookupTable.lookupNormalized(inputIndex);
    }

    @Override
    public PixelDisplayValueMappingFunction$FunctionType getFunctionType() {
        return PixelDisplayValueMappingFunction$FunctionType.TABULAR;
    }

    public int getLookupTableIndex() {
        return mLookupTableIndex;
    }

    public Optional<String> getLookupTableExplanation() {
        return mLookupTable.getExplanation();
    }
}
