/*
 * Maps a real value and a window to a display value, and tags which kind of function it is.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.WindowLevel;

/**
 * The DICOM VOI LUT function: maps a real pixel value, through the window, to a display value from
 * 0 (darkest) to 1 (brightest).
 */
public interface PixelDisplayValueMappingFunction {

    /**
     * The kinds of mapping: the DICOM LINEAR and SIGMOID functions, and a VOI lookup table.
     */
    enum FunctionType {
        LINEAR, SIGMOID, TABULAR
    }

    double getDisplayValue(double inputValue, WindowLevel windowLevel);

    FunctionType getFunctionType();
}
