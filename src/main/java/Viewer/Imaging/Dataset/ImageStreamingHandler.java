package Viewer.Imaging.Dataset;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import Viewer.Imaging.SliceDisplay.ImageStack;

/**
 * <code>ImageStreamingHandler</code> is a helper class used by a {@link WaveletSeriesReader} to handle incoming streamed image bytes.
 * 
 */
public class ImageStreamingHandler implements StreamingImageHandler {

	private static final double PROMPT_QUALITY_THRESHOLD = 0.3;
	private static final double QUALITY_IMPROVEMENT_THRESHOLD = 0.1;

	/**
	 * This is static, so setMaxAttempts changes the limit for every handler instance. It is
	 * compared against the slice distance in shouldDeferLoad.
	 */
	private static int maxAttempts = 20;
	private final WaveletSeriesReader context;

	/**
	 * Sets the distance threshold beyond which partially streamed images are not decoded.
	 * 
	 * @param threshold the distance threshold.
	 */
	public static void setMaxAttempts(int threshold) {
		ImageStreamingHandler.maxAttempts = threshold;
	}

	/**
	 * Instantiates a new image streaming handler.
	 * 
	 * @param context the {@link WaveletSeriesReader} instance that instantiated this handler.
	 */
	ImageStreamingHandler(WaveletSeriesReader context) {
		this.context = context;
	}

	@Override
	public boolean handleImage(IncomingStreamingImage image) {
		ImageDistanceKey key = createKey(image.getImageId());

		// A true result means decode these bytes now, and the return value then reports whether
		// streaming finished.
		if (shouldDeferLoad(key, image)) {
			return processImage(image);
		}
		completeImage(image, key);
		return false;
	}

	private void completeImage(IncomingStreamingImage image, ImageDistanceKey key) {
		ImageId imageId = key.getImageId();
		// A null image is fetched from the reader by its id.
		if (image == null) {
			image = context.getStreamingImage(imageId);
		}
		ImageDataset dataset = getDataset(key);
		if (storeCompletedImage(dataset, imageId, image)) {
			postUpdate(dataset, imageId, ImageUpdateReason.QUALITY_REACHED);
		}
	}

	private ImageDistanceKey createKey(ImageId imageId) {
		// first, compute the distance
		ImageIdComparator distanceComparator = createDistanceComparator(context.getReaderFor(imageId));
		int keyDistance = context.getActiveImageManager().minDistance(imageId, distanceComparator);
		return new ImageDistanceKey(imageId, keyDistance);
	}

	/**
	 * Creates a distance comparator with a dataset as a context for the distance calculations.
	 * 
	 * @param dataset the dataset containing the image.
	 * @return the distance comparator.
	 */
	private static ImageIdComparator createDistanceComparator(final ImageDataset dataset) {
		return new ImageIdComparator() {
			@Override
			public int compare(final ImageId id1, final ImageId id2) {
				ImageStack stack = dataset.getSliceDisplay();
				// The result is a non-negative slice distance, not an ordering. For example,
				// positions 3 and 7 give 4.
				if (stack.containsImage(id1) && stack.containsImage(id2)) {
					int pos1 = stack.getPosition(id1).distanceTo(stack.getPosition(id2));
					return Math.abs(pos1);
				}

				// Images outside the slice display count as infinitely far, so they are beyond
				// maxAttempts.
				return Integer.MAX_VALUE;
			}
		};
	}

	private ImageDataset getDataset(ImageDistanceKey imageDistanceKey) {
		return context.getReaderFor(imageDistanceKey.getImageId());
	}

	/**
	 * Checks whether the dataset already holds at least as many bytes as have been transferred for the image.
	 * 
	 * @param imageId the image in question
	 * @param image the image for which we are processing data
	 * @param dataset the dataset containing the image
	 * @return true if the dataset holds enough bytes
	 */
	private boolean hasEnoughBytes(final ImageId imageId, final IncomingStreamingImage image, final ImageDataset dataset) {
		
		// Equal byte counts count as enough.
		if (dataset.getImageWeight(imageId) >= image.getBytesTransferred()) {
			return true;
		} 
		return false;
	}

	// Decides if the incoming bytes should be decoded now: always once streaming
	// is complete, otherwise only for nearby images whose quality improves enough.
	private boolean shouldDeferLoad(final ImageDistanceKey imageDistanceKey, IncomingStreamingImage image) {

		ImageId imageId = imageDistanceKey.getImageId();
		ImageDataset dataset = getDataset(imageDistanceKey);

		double nextPercent = image.getImageQuality();
		if (nextPercent <= 0) {
			// Zero or negative quality means there is nothing worth decoding yet.
			return false;
		}

		// Refreshes the state before reading the completion, so the checks below see current
		// values.
		dataset.getImageState(imageId).touch();
		double currentPercent = dataset.getImageCompletion(imageId);
		int keyDistance = imageDistanceKey.getDistance();

		// If the dataset already holds these bytes, nothing is decoded even when streaming is
		// complete.
		if (hasEnoughBytes(imageId, image, dataset)) {
			return false;
		}

		// we're finished, there is no reason to wait
		if (image.isStreamingComplete()) {
			return true;
		}

		// Partial data for images further than maxAttempts slices away (20 by default) is never
		// decoded.
		if (keyDistance > maxAttempts) {
			return false;
		}

		// to avoid empty copies when possible
		if (currentPercent <= 1E-8) {
			return true;
		}

		// if the future quality is good enough to display prompty, display
		// asap.
		if ((nextPercent >= PROMPT_QUALITY_THRESHOLD) && (currentPercent < PROMPT_QUALITY_THRESHOLD)) {
			// This fires only when crossing 0.3. For example, going from 0.25 to 0.35 decodes;
			// going from 0.35 to 0.6 falls through.
			return true;
		}

		if (keyDistance != 0) {
			// only the image at distance 0 is upgraded on quality improvement
			return false;
		}

		// The gain must exceed 0.1 strictly. For example, 0.5 to 0.65 decodes, but 0.5 to 0.6 does
		// not.
		if ((currentPercent + QUALITY_IMPROVEMENT_THRESHOLD) < nextPercent) {
			return true;
		}

		// in any other case, don't defer.
		return false;
	}

	private boolean processImage(IncomingStreamingImage image) {
		ImageId imageId = image.getImageId();
		ImageDataset dataset = context.getReaderFor(imageId);

		if (!image.isOpen()) {
			// the image has been closed while some bytes where being processed
			return false;
		}

		VolumeImageBuffer imageRecord = dataset.getImageState(imageId);
		// Without an image record nothing is decoded, but an update is still posted.
		if (imageRecord != null) {
			decompressAndRecord(imageRecord, image);
		}

		// UNKNOWN marks a partial update; QUALITY_REACHED is used only when the image was just
		// completed.
		ImageUpdateReason reason = ImageUpdateReason.UNKNOWN;

		if (storeCompletedImage(dataset, imageId, image)) {
			reason = ImageUpdateReason.QUALITY_REACHED;
		}

		postUpdate(dataset, imageId, reason);

		return image.isStreamingComplete();
	}

	/**
	 * Marks a completely streamed image as loaded once the dataset holds enough bytes for it.
	 * 
	 * @return true if the image was successfully completed
	 */
	private boolean storeCompletedImage(ImageDataset dataset, final ImageId imageId, IncomingStreamingImage image) {
		boolean streamingComplete = image.isStreamingComplete();
		double quality = image.getImageQuality();
		// Requires complete streaming and positive quality.
		if (streamingComplete && !(quality <= 0)) {
			VolumeImageBuffer record = dataset.getImageState(imageId);
			record.touch();
			// The isImageLoaded check makes completion happen once per image, so QUALITY_REACHED
			// is reported once.
			if (!dataset.isImageLoaded(imageId) && hasEnoughBytes(imageId, image, dataset)) {
				dataset.setImageFlag(imageId, true);

				record.getDisplayState().setPosition(quality, image.getCompressionFraction());
				return true;
			}
		}
		return false;
	}

	private void postUpdate(ImageDataset dataset, ImageId imageId, ImageUpdateReason reason) {
		// A missing dataset means there are no listeners to notify.
		if (dataset == null) {
			return;
		}
		// Listener failures are logged and never propagate into the streaming code.
		try {
			dataset.getListeners().fireImageUpdateEvent(new ImageUpdateEvent(imageId, reason));
		} catch (Throwable e) {
			context.logErrorWithCause("Caught throwable in ImageUpdateManager.updateImage(): " + e, e);
		}
	}

	private void decompressAndRecord(VolumeImageBuffer targetHolder, IncomingStreamingImage input) {

		// Throws IllegalStateException if the image was closed after the caller's isOpen check.
		Preconditions.checkState(input.isOpen());

		final boolean isComplete = input.isStreamingComplete();
		// The buffer decides whether this stage, partial or complete, is worth decoding.
		if (!targetHolder.canUpdate(isComplete)) {
			return;
		}

		try {
			Object lock = null;
			try {
				lock = targetHolder.newToken();
				input.decompressImage(targetHolder, targetHolder.getComponentCount(), 1.0, 0.0);

				DisplayState state = targetHolder.getDisplayState();
				double displayQuality = input.getImageQuality();
				long bytesTransfered = input.getBytesTransferred();
				state.setPosition(displayQuality, input.getCompressionFraction());
				state.setTimestamp(bytesTransfered);
				state.setScale(input.getBytesRequested());

			} finally {
				// The lock is released even when decompression throws.
				targetHolder.releaseToken(lock);
			}
		} catch (Throwable t) {
			// Any decode failure is logged and swallowed; the caller still posts its update.
			context.logReadError(t);
		}
	}

}
