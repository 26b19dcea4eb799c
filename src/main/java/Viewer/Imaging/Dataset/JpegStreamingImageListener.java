/*
 * Decodes a fully streamed JPEG image into the buffer of the dataset that owns it, then records
 * streaming statistics in its display state and tells the dataset's listeners the image is cached.
 * Partial data is skipped until streaming completes. The registry passed in maps each image id to
 * its dataset.
 */
package Viewer.Imaging.Dataset;

import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.PixelDataDecoder;
import com.syrobex.lib.dicomtools.PixelDataDecoding;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.StreamingImageException;
import Viewer.Util.Log;

import java.nio.ByteBuffer;

/**
 * The listener responsible to decode completely streamed JPEG images into the dataset's
 * image buffer.
 */
class JpegStreamingImageListener implements StreamingImageHandler {
	private static final int BITS_PER_BYTE = 8;
	private final AbstractSeriesDataset datasetRegistry;

	JpegStreamingImageListener(AbstractSeriesDataset datasetRegistry) {
		this.datasetRegistry = datasetRegistry;
	}

	@Override
	public boolean handleImage(IncomingStreamingImage image) {
		// A non-JPEG format fails here with IllegalArgumentException.
		Preconditions.checkArgument(image.getImageFormat() == ImageFormat.JPEG);
		// Returns false while bytes are still arriving, so only a complete stream reaches the
		// decoder.
		if (!image.isStreamingComplete()) {
			return false;
		}

		ImageId imageId = image.getImageId();
		ImageDataset dataset = datasetRegistry.getReaderFor(imageId);
		VolumeImageBuffer imageBuffer = dataset.getImageState(imageId);
		// The buffer is sized from the compressed size cast to int; rewind moves the position back
		// to zero after serializing so decoding reads from the start.
		ByteBuffer compressedData = ByteBuffer.allocate((int) image.getImageCompressedSize());
		try {
			image.serializeImage(compressedData);
			compressedData.rewind();
		} catch (StreamingImageException e) {
			Log.logException("Unable to serialize the image into an ByteBuffer", e);
			// A serialization failure is logged and returns true, the same value as a successful
			// decode, but fires no event.
			return true;
		}

		final int bufferSize = 8196;
		PixelDataDecoder pixelDataDecoder = PixelDataDecoding.getPixelDataDecoder(bufferSize);
		ImageSampleModel sampleModel = image.getImageSampleModel();

		// Bytes per sample come from integer division of the bit depth by 8, so 16 bits gives 2
		// and 12 bits gives 1.
		imageBuffer.storeEncapsulatedData(compressedData,
			pixelDataDecoder,
			bufferSize,
			sampleModel.getImageSampleCount(),
			sampleModel.getImageBitDepth() / BITS_PER_BYTE,
			true,
			false);
		// Statistics are written after the pixel data is stored and before listeners hear of the
		// update.
		updateStatistics(image, imageBuffer);
		final ImageUpdateEvent event = new ImageUpdateEvent(imageId,
			ImageUpdateReason.QUALITY_REACHED,
			ImageUpdateEvent.ImageCacheState.CACHED);
		dataset.getListeners().fireImageUpdateEvent(event);
		return true;
	}

	/**
	 * Update {@link DisplayState} with statistics from the image.
	 * @param image the image.
	 * @param imageBuffer the image buffer.
	 */
	private static void updateStatistics(IncomingStreamingImage image, VolumeImageBuffer imageBuffer) {
		DisplayState s = imageBuffer.getDisplayState();
		s.setPosition(image.getImageQuality(), image.getCompressionFraction());
		s.setInverted(image.isStreamingComplete());
		s.setTimestamp(image.getBytesTransferred());
		s.setScale(image.getBytesRequested());
	}
}
