package com.syrobex.lib.rendering.dicompr;

import com.google.common.base.Optional;
import com.syrobex.lib.rendering.DisplayParameters;

/**
 * Pairs the parsed display parameters with the constraints on them; the four fixed flags and the
 * aspect ratio are kept only inside one DisplayParametersConstraints.
 */
public class DisplayParametersParsingResult {
    private final DisplayParameters mDisplayParameters;
    private final DisplayParametersConstraints mConstraints;

    /**
     * Result for parsing display presentation parameters from Dicom presentation state.
     *
     * @param displayParameters Current display parameters.
     * @param windowingFixed True when windowing is fixed.
     * @param zoomFixed True when zoom is fixed.
     * @param panFixed True when pan is fixed.
     * @param rotationFixed True when rotation is fixed.
     * @param pixelAspectRatio Pixel aspect ratio for displaying the image.
     */
    public DisplayParametersParsingResult(DisplayParameters displayParameters, boolean windowingFixed,
            boolean zoomFixed, boolean panFixed, boolean rotationFixed,
            Optional<DicomPresentationStateParser.PixelAspectRatio> pixelAspectRatio) {
        // Stored as passed, so later changes to the caller's object show through the getter.
        mDisplayParameters = displayParameters;
        mConstraints = new DisplayParametersConstraints(windowingFixed, zoomFixed,
                panFixed, rotationFixed, pixelAspectRatio);
    }

    public DisplayParameters getDisplayParameters() {
        return mDisplayParameters;
    }

    public DisplayParametersConstraints getDisplayParametersConstraints() {
        return mConstraints;
    }
}
