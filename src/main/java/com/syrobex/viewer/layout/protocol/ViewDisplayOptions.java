/*
 * Holds the immutable display settings for a view: horizontal and vertical flips, rotation angle,
 * relative zoom, colour map mode, initial cursor location, image sort mode and a reverse-sort
 * flag. Values change only by copying. Each static set method loads an existing object into
 * ViewDisplayOptionsBuilder, overrides one field and builds a new object, leaving the original
 * untouched. The builder can also start empty, and equality and hashing cover all eight fields.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Imaging.Dataset.StackSorter;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

public class ViewDisplayOptions {

    /**
     * Shared defaults: no flips, rotation 0, zoom factor 1.0, DICOM colour map, cursor at the
     * beginning, natural sort order and no reversal.
     */
    public static final ViewDisplayOptions DEFAULT_VIEW_DISPLAY_OPTIONS = new ViewDisplayOptions(false,
            false, 0, 1.0, ColourMapMode.DICOM, InitialCursorLocation.BEGINNING,
            StackSorter.NATURAL_ORDER, false);
    /**
     * The fields are final and package-visible; the builder below reads them directly when
     * copying.
     */
    final boolean mFlipHorizontal;
    final boolean mFlipVertical;
    final double mRotationAngle;
    final double mRelativeZoomFactor;
    final ColourMapMode mColorMapMode;
    final InitialCursorLocation mInitialCursorLocation;
    final StackSorter mImageSortMode;
    final boolean mReverseImageSort;

    /**
     * Stores each argument as given without any checks, so null enums and any rotation or zoom
     * value are accepted.
     */
    public ViewDisplayOptions(boolean flipHorizontal, boolean flipVertical, double rotationAngle,
            double relativeZoomFactor, ColourMapMode colourMapMode,
            InitialCursorLocation initialCursorLocation, StackSorter imageSortMode, boolean reverseImageSort) {
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        mRotationAngle = rotationAngle;
        mRelativeZoomFactor = relativeZoomFactor;
        mColorMapMode = colourMapMode;
        mInitialCursorLocation = initialCursorLocation;
        mImageSortMode = imageSortMode;
        mReverseImageSort = reverseImageSort;
    }

    public boolean isFlipHorizontal() {
        return mFlipHorizontal;
    }

    public boolean isFlipVertical() {
        return mFlipVertical;
    }

    public double getRotationAngle() {
        return mRotationAngle;
    }

    public double getRelativeZoomFactor() {
        return mRelativeZoomFactor;
    }

    public ColourMapMode getColorMapMode() {
        return mColorMapMode;
    }

    public InitialCursorLocation getInitialCursorLocation() {
        return mInitialCursorLocation;
    }

    public StackSorter getImageSortMode() {
        return mImageSortMode;
    }

    public boolean isReverseImageSort() {
        return mReverseImageSort;
    }

    /**
     * These setters are static: the passed object is copied, so the caller must use the returned
     * value. A null originalOptions throws a NullPointerException inside the builder constructor
     * when its fields are read.
     */
    public static ViewDisplayOptions setFlipHorizontal(ViewDisplayOptions originalOptions,
            boolean flipHorizontal) {
        return new ViewDisplayOptionsBuilder(originalOptions).setFlipHorizontal(flipHorizontal).build();
    }

    public static ViewDisplayOptions setFlipVertical(ViewDisplayOptions originalOptions, boolean flipVertical) {
        return new ViewDisplayOptionsBuilder(originalOptions).setFlipVertical(flipVertical).build();
    }

    /**
     * The int angle widens to double when passed to the builder, so 90 becomes 90.0.
     */
    public static ViewDisplayOptions setRotationAngle(ViewDisplayOptions originalOptions, int rotationAngle) {
        return new ViewDisplayOptionsBuilder(originalOptions).setRotationAngle(rotationAngle).build();
    }

    public static ViewDisplayOptions setRelativeZoomFactor(ViewDisplayOptions originalOptions,
            double relativeZoomFactor) {
        return new ViewDisplayOptionsBuilder(originalOptions).setRelativeZoomFactor(relativeZoomFactor)
                .build();
    }

    public static ViewDisplayOptions setColourMapMode(ViewDisplayOptions originalOptions,
            ColourMapMode colourMapMode) {
        return new ViewDisplayOptionsBuilder(originalOptions).setColourMapMode(colourMapMode).build();
    }

    public static ViewDisplayOptions setInitialCursorLocation(ViewDisplayOptions originalOptions,
            InitialCursorLocation initialCursorLocation) {
        return new ViewDisplayOptionsBuilder(originalOptions)
                .setInitialCursorLocation(initialCursorLocation).build();
    }

    /**
     * A null sort mode is stored as is; equals and hashCode handle null fields explicitly.
     */
    public static ViewDisplayOptions setImageSortMode(ViewDisplayOptions originalOptions, StackSorter imageSortMode) {
        return new ViewDisplayOptionsBuilder(originalOptions).setImageSortMode(imageSortMode).build();
    }

    public static ViewDisplayOptions setReverseImageSort(ViewDisplayOptions originalOptions,
            boolean reverseImageSort) {
        return new ViewDisplayOptionsBuilder(originalOptions).setReverseImageSort(reverseImageSort)
                .build();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null reference field contributes 0, so objects built by the empty builder still hash
        // without error.
        result = prime * result + ((mColorMapMode == null) ? 0 : mColorMapMode.hashCode());
        // Each boolean contributes 1231 or 1237, the same values Boolean.hashCode uses.
        result = prime * result + (mFlipHorizontal ? 1231 : 1237);
        result = prime * result + (mFlipVertical ? 1231 : 1237);
        result = prime * result + ((mImageSortMode == null) ? 0 : mImageSortMode.hashCode());
        result = prime * result + ((mInitialCursorLocation == null) ? 0 : mInitialCursorLocation.hashCode());
        long temp;
        // Folds a double to an int by XOR-ing the high and low halves of its bit pattern, as
        // Double.hashCode does.
        temp = Double.doubleToLongBits(mRelativeZoomFactor);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + (mReverseImageSort ? 1231 : 1237);
        temp = Double.doubleToLongBits(mRotationAngle);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because runtime classes are compared, a subclass instance never equals an instance of
        // this class.
        if (getClass() != obj.getClass())
            return false;
        ViewDisplayOptions other = (ViewDisplayOptions) obj;
        if (mColorMapMode == null) {
            if (other.mColorMapMode != null)
                return false;
        } else if (!mColorMapMode.equals(other.mColorMapMode))
            return false;
        if (mFlipHorizontal != other.mFlipHorizontal)
            return false;
        if (mFlipVertical != other.mFlipVertical)
            return false;
        if (mImageSortMode == null) {
            if (other.mImageSortMode != null)
                return false;
        } else if (!mImageSortMode.equals(other.mImageSortMode))
            return false;
        if (mInitialCursorLocation == null) {
            if (other.mInitialCursorLocation != null)
                return false;
        } else if (!mInitialCursorLocation.equals(other.mInitialCursorLocation))
            return false;
        // Comparing bit patterns instead of using == makes NaN equal to NaN but 0.0 unequal to
        // -0.0, which matches the hash above.
        if (Double.doubleToLongBits(mRelativeZoomFactor) != Double.doubleToLongBits(other.mRelativeZoomFactor))
            return false;
        if (mReverseImageSort != other.mReverseImageSort)
            return false;
        if (Double.doubleToLongBits(mRotationAngle) != Double.doubleToLongBits(other.mRotationAngle))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ViewDisplayOptions [mFlipHorizontal=" + mFlipHorizontal + ", mFlipVertical=" + mFlipVertical
                + ", mRotationAngle=" + mRotationAngle + ", mRelativeZoomFactor=" + mRelativeZoomFactor
                + ", mColorMapMode=" + mColorMapMode + ", mInitialCursorLocation=" + mInitialCursorLocation
                + ", mImageSortMode=" + mImageSortMode + ", mReverseImageSort=" + mReverseImageSort + "]";
    }

    /**
     * Mutable accumulator for one ViewDisplayOptions; each setter returns this, so calls can be
     * chained before build.
     */
    public static class ViewDisplayOptionsBuilder {
        private boolean mFlipHorizontal;
        private boolean mFlipVertical;
        private double mRotationAngle;
        private double mRelativeZoomFactor;
        private ColourMapMode mColourMapMode;
        private InitialCursorLocation mInitialCursorLocation;
        private StackSorter mImageSortMode;
        private boolean mReverseImageSort;

        /**
         * Copies all eight fields from an existing options object, so calling build() with no
         * setter calls returns an equal but distinct object.
         */
        public ViewDisplayOptionsBuilder(ViewDisplayOptions initialViewDisplayOptions) {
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
         * Leaves Java defaults, not DEFAULT_VIEW_DISPLAY_OPTIONS. Building at once gives no flips,
         * rotation 0.0, zoom factor 0.0, and null colour map, cursor location and sort mode.
         */
        public ViewDisplayOptionsBuilder() {
        }

        public ViewDisplayOptionsBuilder setFlipHorizontal(boolean flipHorizontal) {
            mFlipHorizontal = flipHorizontal;
            return this;
        }

        public ViewDisplayOptionsBuilder setFlipVertical(boolean flipVertical) {
            mFlipVertical = flipVertical;
            return this;
        }

        /**
         * Accepts any double with no range check or normalisation, so 450 stays 450 rather than
         * becoming 90.
         */
        public ViewDisplayOptionsBuilder setRotationAngle(double rotationAngle) {
            mRotationAngle = rotationAngle;
            return this;
        }

        /**
         * Accepts any value, including 0 or a negative factor.
         */
        public ViewDisplayOptionsBuilder setRelativeZoomFactor(double relativeZoomFactor) {
            mRelativeZoomFactor = relativeZoomFactor;
            return this;
        }

        public ViewDisplayOptionsBuilder setColourMapMode(ColourMapMode colourMapMode) {
            mColourMapMode = colourMapMode;
            return this;
        }

        public ViewDisplayOptionsBuilder setInitialCursorLocation(InitialCursorLocation initialCursorLocation) {
            mInitialCursorLocation = initialCursorLocation;
            return this;
        }

        public ViewDisplayOptionsBuilder setImageSortMode(StackSorter imageSortMode) {
            mImageSortMode = imageSortMode;
            return this;
        }

        public ViewDisplayOptionsBuilder setReverseImageSort(boolean reverseImageSort) {
            mReverseImageSort = reverseImageSort;
            return this;
        }

        /**
         * Each call creates a new object from the current field values, so the builder can be
         * changed and built again without affecting earlier results.
         */
        public ViewDisplayOptions build() {
            return new ViewDisplayOptions(mFlipHorizontal, mFlipVertical, mRotationAngle, mRelativeZoomFactor,
                    mColourMapMode, mInitialCursorLocation, mImageSortMode, mReverseImageSort);
        }
    }
}
