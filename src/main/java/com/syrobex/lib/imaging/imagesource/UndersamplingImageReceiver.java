/*
 * Receiver that passes header events straight to the handler and turns each received image into a
 * reduced-size image object. For each image it derives an undersampling factor from the source
 * width and height, builds a copy of the descriptor with a shrunk sample model and that factor,
 * and has the factory create the target object from it. The source samples are then copied through
 * an UndersamplingSampleSink into that object, which goes to the handler on success or with the
 * exception on failure.
 */
package com.syrobex.lib.imaging.imagesource;

import com.google.common.base.Optional;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.imaging.SampleSink;
import com.syrobex.lib.imaging.UndersamplingSampleSink;
import com.syrobex.lib.imaging.UndersamplingUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

public class UndersamplingImageReceiver<T extends SampleSink> extends AbstractSeriesImageReceiver<T> {

	/**
	 * 512 * 512 * 0.25 = 65536, passed to UndersamplingUtils with the image width and height to
	 * choose the factor.
	 */
	private static final double TARGET_UNDERSAMPLED_THUMBNAIL_IMAGE_SIZE = 512 * 512 * 0.25d;

	public UndersamplingImageReceiver(SeriesImageFactory<T> imageFactory, SeriesImageHandler<T> imageHandler) {
		super(imageFactory, imageHandler);
	}

	@Override
	public void seriesHeaderReceived(SeriesHeader seriesHeader) {
		getImageHandler().handleSeriesHeaderReceived(seriesHeader);
	}

	@Override
	public void seriesHeaderUpdated(List<ImageId> imageIds) {
		getImageHandler().handleSeriesHeaderUpdate(imageIds);
	}

	@Override
	public void imageReceived(ReceivedImage image) {
		final ImageDescriptor imageDescriptor = image.getImageDescriptor();
		final ImageSampleModel imageSampleModel = imageDescriptor.getImageSampleModel();

		int undersamplingFactor = computeUndersamplingFactor(imageSampleModel);
		ImageDescriptor targetImageDescriptor = getTargetImageDescriptor(imageDescriptor, undersamplingFactor);
		T imageObject = getImageFactory().createImage(targetImageDescriptor);
		try {
			// The sink gets the source dimensions and the factor, with imageObject as its
			// destination, while imageObject itself was created from the reduced descriptor.
			final SampleSink undersamplingSink = new UndersamplingSampleSink(
					imageSampleModel.getImageWidth(), imageSampleModel.getImageHeight(), imageSampleModel.getImageSamplesPerPixel(),
					undersamplingFactor, imageObject);
			image.copyImageData(undersamplingSink);
			getImageHandler().handleImage(imageObject);
		}
		catch (SeriesImageSourceException exception) {
			// The handler receives the object created for this image along with the exception;
			// handleImage is not called for it.
			getImageHandler().handleException(exception, Optional.of(imageObject));
		}
	}

	private static ImageDescriptor getTargetImageDescriptor(ImageDescriptor fullImageDescriptor, int undersamplingFactor) {
		final ImageSampleModel targetSampleModel = getTargetSampleModel(
				fullImageDescriptor.getImageSampleModel(), undersamplingFactor);
		ImageDescriptor.Builder imageDescriptorBuilder = new ImageDescriptor.Builder(fullImageDescriptor);
		imageDescriptorBuilder.setImageSampleModel(targetSampleModel);
		imageDescriptorBuilder.setImageUndersamplingFactor(undersamplingFactor);
		return imageDescriptorBuilder.build();
	}

	/**
	 * Only width and height are reduced by the factor; samples per pixel and bit depth are carried
	 * over unchanged.
	 */
	private static ImageSampleModel getTargetSampleModel(ImageSampleModel sourceImageSampleModel, int undersamplingFactor) {
		final int targetImageWidth = UndersamplingUtils.computeUndersampleCount(sourceImageSampleModel.getImageWidth(), undersamplingFactor);
		final int targetImageHeight = UndersamplingUtils.computeUndersampleCount(sourceImageSampleModel.getImageHeight(), undersamplingFactor);
		return new ImageSampleModel(targetImageWidth, targetImageHeight, sourceImageSampleModel.getImageSamplesPerPixel(), sourceImageSampleModel.getImageBitDepth());
	}

	private static int computeUndersamplingFactor(ImageSampleModel imageSampleModel) {
		return UndersamplingUtils.computeUndersamplingFactor(imageSampleModel.getImageWidth(), imageSampleModel.getImageHeight(),
				TARGET_UNDERSAMPLED_THUMBNAIL_IMAGE_SIZE);
	}

}
