/*
 * Immutable description of one image: its ID and sample model together with undersampling, pixel
 * shift, quality, lossy-source and overlay metadata. Instances come only from the nested Builder,
 * either started from an image ID with defaults or copied from an existing descriptor and then
 * partly overridden, so a derived descriptor keeps every value it does not set. The constructor
 * null-checks the reference fields, so build fails fast when any of them was left unset.
 */
package com.syrobex.lib.imaging.imagesource;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;

public class ImageDescriptor {

	/**
	 * Short.SIZE / Byte.SIZE = 16 / 8 = 2, so sizes are computed as two bytes per sample.
	 */
	private static final int BYTES_PER_SAMPLE = Short.SIZE / Byte.SIZE;

	private final ImageId mImageId;
	private final ImageSampleModel mImageSampleModel;
	private final int mImageUndersamplingFactor;
	private final int mPixelValueShift;
	private final double mImageQuality;
	private final boolean mLossySourceImage;
	private final ImageDicomValueAccessor mImageDicomValueAccessor;
	private final ImmutableList<BitmapOverlay> mBitmapOverlays;
	private final Optional<DisplayShutter> mDisplayShutter;

	/**
	 * Only the reference arguments are checked; the numeric values and the lossy flag are stored
	 * as given, with no range check.
	 */
	ImageDescriptor(ImageId imageId, ImageSampleModel imageSampleModel, int imageUndersamplingFactor,
			int pixelValueShift, double imageQuality, boolean isLossySourceImage,
			ImageDicomValueAccessor imageDicomValueAccessor,
			ImmutableList<BitmapOverlay> bitmapOverlays, Optional<DisplayShutter> displayShutter) {
		mImageId = Preconditions.checkNotNull(imageId);
		mImageSampleModel = Preconditions.checkNotNull(imageSampleModel);
		mImageUndersamplingFactor = imageUndersamplingFactor;
		mPixelValueShift = pixelValueShift;
		mImageQuality = imageQuality;
		mLossySourceImage = isLossySourceImage;
		mImageDicomValueAccessor = Preconditions.checkNotNull(imageDicomValueAccessor);
		mBitmapOverlays = Preconditions.checkNotNull(bitmapOverlays);
		mDisplayShutter = Preconditions.checkNotNull(displayShutter);
	}

	public ImageId getImageId() {
		return mImageId;
	}

	public ImageSampleModel getImageSampleModel() {
		return mImageSampleModel;
	}

	public int getImageUndersamplingFactor() {
		return mImageUndersamplingFactor;
	}

	public int getPixelValueShift() {
		return mPixelValueShift;
	}

	public double getImageQuality() {
		return mImageQuality;
	}

	public boolean isLossySourceImage() {
		return mLossySourceImage;
	}

	/**
	 * Sample count times two, e.g. 262144 samples give 524288 bytes; the result does not depend on
	 * undersampling except through the sample model held here.
	 */
	public long sizeInBytes() {
		return mImageSampleModel.getImageSampleCount() * BYTES_PER_SAMPLE;
	}

	public ImageDicomValueAccessor getImageDicomValueAccessor() {
		return mImageDicomValueAccessor;
	}

	public ImmutableList<BitmapOverlay> getBitmapOverlays() {
		return mBitmapOverlays;
	}

	public Optional<DisplayShutter> getDisplayShutter() {
		return mDisplayShutter;
	}

	/**
	 * Mutable collector for descriptor values; the sample model and DICOM accessor start null and
	 * must be set before build unless copied from a descriptor, otherwise build throws
	 * NullPointerException from the constructor's checks.
	 */
	public static class Builder {

		private final ImageId mImageId;
		private ImageSampleModel mImageSampleModel;
		/**
		 * Defaults for a fresh builder: factor 1, no shift, quality 0.0, not lossy, an empty
		 * overlay list and no shutter.
		 */
		private int mImageUndersamplingFactor = 1;
		private int mPixelValueShift = 0;
		private double mImageQuality = 0.0;
		private boolean mLossySourceImage;
		private ImageDicomValueAccessor mImageDicomValueAccessor;
		private ImmutableList<BitmapOverlay> mBitmapOverlays = ImmutableList.of();
		private Optional<DisplayShutter> mDisplayShutter = Optional.absent();

		public Builder(ImageId imageId) {
			mImageId = imageId;
		}

		/**
		 * Copies every field, so a caller can change a few values and keep the rest; the overlay
		 * list and shutter Optional are shared references to immutable values.
		 */
		public Builder(ImageDescriptor descriptor) {
			mImageId = descriptor.getImageId();
			mImageSampleModel = descriptor.getImageSampleModel();
			mImageUndersamplingFactor = descriptor.getImageUndersamplingFactor();
			mPixelValueShift = descriptor.getPixelValueShift();
			mImageQuality = descriptor.getImageQuality();
			mLossySourceImage = descriptor.isLossySourceImage();
			mImageDicomValueAccessor = descriptor.getImageDicomValueAccessor();
			mBitmapOverlays = descriptor.getBitmapOverlays();
			mDisplayShutter = descriptor.getDisplayShutter();
		}

		public void setImageSampleModel(ImageSampleModel imageSampleModel) {
			mImageSampleModel = imageSampleModel;
		}

		public void setImageUndersamplingFactor(int imageUndersamplingFactor) {
			mImageUndersamplingFactor = imageUndersamplingFactor;
		}

		public void setPixelValueShift(int pixelValueShift) {
			mPixelValueShift = pixelValueShift;
		}

		public void setImageQuality(double imageQuality) {
			mImageQuality = imageQuality;
		}

		public void setLossySourceImage(boolean lossySourceImage) {
			mLossySourceImage = lossySourceImage;
		}

		public void setImageDicomValueAccessor(ImageDicomValueAccessor accessor) {
			mImageDicomValueAccessor = accessor;
		}

		public void setBitmapOverlays(ImmutableList<BitmapOverlay> bitmapOverlays) {
			mBitmapOverlays = bitmapOverlays;
		}

		public void setDisplayShutter(Optional<DisplayShutter> displayShutter) {
			mDisplayShutter = displayShutter;
		}

		/**
		 * Each call makes a new descriptor from the current values, so the builder can be reused
		 * and later setter calls do not change descriptors already built.
		 */
		public ImageDescriptor build() {
			return new ImageDescriptor(mImageId, mImageSampleModel, mImageUndersamplingFactor, mPixelValueShift,
					mImageQuality, mLossySourceImage, mImageDicomValueAccessor, mBitmapOverlays, mDisplayShutter);
		}

	}

}
