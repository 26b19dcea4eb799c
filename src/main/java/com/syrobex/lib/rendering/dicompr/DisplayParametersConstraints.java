/*
 * Holds the flags a presentation-state parse attaches to its display parameters: ignored modality
 * and VOI LUTs, forced scale-to-fit, true size, and any accepted non-square pixel aspect ratio.
 * Instances cannot change after construction. The nested builder gathers values through void
 * setters, and build copies whatever is set at that moment, so one builder can produce several
 * instances.
 */
package com.syrobex.lib.rendering.dicompr;

import com.google.common.base.Optional;

public class DisplayParametersConstraints {
    private final boolean mIsModalityLutIgnored;
    private final boolean mIsVoiLutIgnored;
    private final boolean mIsForcedScaleToFit;
    private final boolean mIsTrueSize;
    private final Optional<DicomPresentationStateParser.PixelAspectRatio> mNonSquarePixelAspectRatio;

    /**
     * No argument is checked; the builder supplies Optional.absent() by default for the ratio.
     */
    public DisplayParametersConstraints(boolean isModalityLutIgnored, boolean isVoiLutIgnored, boolean isForcedScaleToFit,
             boolean isTrueSize, Optional<DicomPresentationStateParser.PixelAspectRatio> nonSquarePixelAspectRatio) {
        mIsModalityLutIgnored = isModalityLutIgnored;
        mIsVoiLutIgnored = isVoiLutIgnored;
        mIsForcedScaleToFit = isForcedScaleToFit;
        mIsTrueSize = isTrueSize;
        mNonSquarePixelAspectRatio = nonSquarePixelAspectRatio;
    }


    public static DisplayParametersConstraintsBuilder builder() {
        return new DisplayParametersConstraintsBuilder();
    }

    public boolean isModalityLutIgnored() {
        return mIsModalityLutIgnored;
    }

    public boolean isVoiLutIgnored() {
        return mIsVoiLutIgnored;
    }

    public boolean isForcedScaleToFit() {
        return mIsForcedScaleToFit;
    }

    public Optional<DicomPresentationStateParser.PixelAspectRatio> getNonSquarePixelAspectRatio() {
        return mNonSquarePixelAspectRatio;
    }

    public boolean isTrueSize() {
        return mIsTrueSize;
    }

    @Override
    public String toString() {
        return "DisplayParametersConstraints ["
              + "mIsModalityLutIgnored=" + mIsModalityLutIgnored
              + ", mIsVoiLutIgnored=" + mIsVoiLutIgnored
              + ", mIsForcedScaleToFit=" + mIsForcedScaleToFit
              + ", mIsTrueSize=" + mIsTrueSize
              + ", mNonSquarePixelAspectRatio=" + mNonSquarePixelAspectRatio
              + "]";
    }

    public static class DisplayParametersConstraintsBuilder {
        /**
         * Booleans default to false and the ratio to absent, so building from a fresh builder
         * gives an instance with every flag off.
         */
        private boolean mIsModalityLutIgnored;
        private boolean mIsVoiLutIgnored;
        private boolean mIsForcedScaleToFit;
        private boolean mIsTrueSize;
        private Optional<DicomPresentationStateParser.PixelAspectRatio> mNonSquarePixelAspectRatio = Optional.absent();

        /**
         * Each call creates a new instance from the current field values; later setter calls do
         * not affect instances already built.
         */
        public DisplayParametersConstraints build() {
            return new DisplayParametersConstraints(mIsModalityLutIgnored, mIsVoiLutIgnored, mIsForcedScaleToFit,
                    mIsTrueSize, mNonSquarePixelAspectRatio);
        }

        public void setModalityLutIgnored(boolean isModalityLutIgnored) {
            mIsModalityLutIgnored = isModalityLutIgnored;
        }

        public void setVoiLutIgnored(boolean isVoiLutIgnored) {
            mIsVoiLutIgnored = isVoiLutIgnored;
        }

        public void setForcedScaleToFit(boolean isForcedScaleToFit) {
            mIsForcedScaleToFit = isForcedScaleToFit;
        }

        public void setNonSquarePixelAspectRatio(Optional<DicomPresentationStateParser.PixelAspectRatio> nonSquarePixelAspectRatio) {
            mNonSquarePixelAspectRatio = nonSquarePixelAspectRatio;
        }

        public void setTrueSize(boolean isTrueSize) {
            mIsTrueSize = isTrueSize;
        }
    }
}
