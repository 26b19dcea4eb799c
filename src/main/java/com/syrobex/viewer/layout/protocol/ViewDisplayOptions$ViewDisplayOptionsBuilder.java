package com.syrobex.viewer.layout.protocol;

import Viewer.Imaging.Dataset.StackSorter;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

/**
 * Mutable builder for ViewDisplayOptions. It can start from existing options or from empty values.
 */
public class ViewDisplayOptions$ViewDisplayOptionsBuilder {
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;
    private double mRotationAngle;
    private double mRelativeZoomFactor;
    private ColourMapMode mColourMapMode;
    private InitialCursorLocation mInitialCursorLocation;
    private StackSorter mImageSortMode;
    private boolean mReverseImageSort;

    /**
     * Reads the package-private fields directly, so this constructor fails if the options passed
     * in are null.
     */
    public ViewDisplayOptions$ViewDisplayOptionsBuilder(ViewDisplayOptions initialViewDisplayOptions) {
        mFlipHorizontal = initialViewDisplayOptions.mFlipHorizontal;
        mFlipVertical = initialViewDisplayOptions.mFlipVertical;
        mRotationAngle = initialViewDisplayOptions.mRotationAngle;
        mRelativeZoomFactor = initialViewDisplayOptions.mRelativeZoomFactor;
        mColourMapMode = initialViewDisplayOptions.mColorMapMode;
        mInitialCursorLocation = initialViewDisplayOptions.mInitialCursorLocation;
        mImageSortMode = initialViewDisplayOptions.mImageSortMode;
        mReverseImageSort = initialViewDisplayOptions.mReverseImageSort;
    }

    /**
     * Fields keep Java's defaults here: false, 0.0 and null. So zoom is 0.0 and the enums are
     * null, not the values in DEFAULT_VIEW_DISPLAY_OPTIONS.
     */
    public ViewDisplayOptions$ViewDisplayOptionsBuilder() {
    }

    public ViewDisplayOptions$ViewDisplayOptionsBuilder setFlipHorizontal(boolean flipHorizontal) {
        mFlipHorizontal = flipHorizontal;
        return this;
    }

    public ViewDisplayOptions$ViewDisplayOptionsBuilder setFlipVertical(boolean flipVertical) {
        mFlipVertical = flipVertical;
        return this;
    }

    public ViewDisplayOptions$ViewDisplayOptionsBuilder setRotationAngle(double rotationAngle) {
        mRotationAngle = rotationAngle;
        return this;
    }

    public ViewDisplayOptions$ViewDisplayOptionsBuilder setRelativeZoomFactor(double relativeZoomFactor) {
        mRelativeZoomFactor = relativeZoomFactor;
        return this;
    }

    public ViewDisplayOptions$ViewDisplayOptionsBuilder setColourMapMode(ColourMapMode colourMapMode) {
        mColourMapMode = colourMapMode;
        return this;
    }

    public ViewDisplayOptions$ViewDisplayOptionsBuilder setInitialCursorLocation(InitialCursorLocation initialCursorLocation) {
        mInitialCursorLocation = initialCursorLocation;
        return this;
    }

    public ViewDisplayOptions$ViewDisplayOptionsBuilder setImageSortMode(StackSorter imageSortMode) {
        mImageSortMode = imageSortMode;
        return this;
    }

    public ViewDisplayOptions$ViewDisplayOptionsBuilder setReverseImageSort(boolean reverseImageSort) {
        mReverseImageSort = reverseImageSort;
        return this;
    }

    /**
     * Every call returns a new options object, so later setter calls do not affect options already
     * built.
     */
    public ViewDisplayOptions build() {
        return new ViewDisplayOptions(mFlipHorizontal, mFlipVertical, mRotationAngle, mRelativeZoomFactor,
                mColourMapMode, mInitialCursorLocation, mImageSortMode, mReverseImageSort);
    }
}
