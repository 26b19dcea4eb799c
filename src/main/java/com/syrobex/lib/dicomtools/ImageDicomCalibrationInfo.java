/*
 * Holds one image's calibration outcome as immutable values: a scaling factor, a calibration type,
 * an optional pixel spacing array and an optional value named unusedErmf. The nested builder
 * starts from defaults of factor 1.0, UNCALIBRATED and both optionals absent, and lets callers
 * override any of them in chained setter calls. build() hands the builder's current values to the
 * constructor, so one builder can produce several objects as its fields change.
 */
package com.syrobex.lib.dicomtools;

import com.google.common.base.Optional;

public class ImageDicomCalibrationInfo {

	private static final double DEFAULT_SCALING_FACTOR = 1.0;

	private final double mScalingFactor;
	private final ImageCalibrationType mCalibrationType;
	private final Optional<double[]> mPixelSpacing;
	private final Optional<Double> mUnusedErmf;

	public ImageDicomCalibrationInfo(double scalingFactor, ImageCalibrationType calibrationType, Optional<double[]> pixelSpacing,
				Optional<Double> unusedErmf) {
		mScalingFactor = scalingFactor;
		mCalibrationType = calibrationType;
		mPixelSpacing = pixelSpacing;
		mUnusedErmf = unusedErmf;
	}

	/**
	 * Every type except UNCALIBRATED counts as calibrated, so UNRELIABLE_BAD_IPS and
	 * UNRELIABLE_IPS_ABSENT also report true.
	 */
	public boolean isCalibrated() {
		return mCalibrationType != ImageCalibrationType.UNCALIBRATED;
	}

	public double getScalingFactor() {
		return mScalingFactor;
	}

	/**
	 * Exact comparison with 1.0: a factor of 0.5 gives true, while an object built without calling
	 * setScalingFactor gives false.
	 */
	public boolean hasScalingFactor() {
		return mScalingFactor != DEFAULT_SCALING_FACTOR;
	}

	public ImageCalibrationType getCalibrationType() {
		return mCalibrationType;
	}

	/**
	 * The Optional is returned as stored and no copy of the array is made here, so callers share
	 * the array with this object.
	 */
	public Optional<double[]> getPixelSpacing() {
		return mPixelSpacing;
	}

	public Optional<Double> getUnusedErmf() {
		return mUnusedErmf;
	}

	public enum ImageCalibrationType {

		UNCALIBRATED,

		ESTIMATED_RADIOGRAPHIC_MAGNIFICATION_FACTOR,

		CORRECTED,

		NOT_CORRECTED,

		UNRELIABLE_BAD_IPS,

		UNRELIABLE_IPS_ABSENT;

	}

	public static class ImageDicomCalibrationInfoBuilder {

		/**
		 * Matches DEFAULT_SCALING_FACTOR, so an object built without setting a factor reports
		 * hasScalingFactor() as false.
		 */
		private double mScalingFactor = 1.0;
		private ImageCalibrationType mCalibrationType = ImageCalibrationType.UNCALIBRATED;
		private Optional<double[]> mPixelSpacing = Optional.absent();
		private Optional<Double> mUnusedErmf = Optional.absent();

		public ImageDicomCalibrationInfo build() {
			return new ImageDicomCalibrationInfo(mScalingFactor, mCalibrationType, mPixelSpacing, mUnusedErmf);
		}

		public ImageDicomCalibrationInfoBuilder setScalingFactor(double scalingFactor) {
			mScalingFactor = scalingFactor;
			return this;
		}

		public ImageDicomCalibrationInfoBuilder setCalibrationType(ImageCalibrationType calibrationType) {
			mCalibrationType = calibrationType;
			return this;
		}

		public ImageDicomCalibrationInfoBuilder setPixelSpacing(Optional<double[]> pixelSpacing) {
			mPixelSpacing = pixelSpacing;
			return this;
		}

		public ImageDicomCalibrationInfoBuilder setUnusedErmf(Optional<Double> unusedErmf) {
			mUnusedErmf = unusedErmf;
			return this;
		}

	}
}
