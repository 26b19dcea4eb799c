/*
 * Writes per-frame private attributes into a DICOM object from an image buffer's display state,
 * and fills in series-level values the object still lacks. canStoreFrame hands the buffer's
 * display state to writeImsAttributes, which stores the Y position as compression fraction, the X
 * position as quality and the timestamp as bytes transferred. It then adds histogram percentiles
 * when the first stored percentile reads Double.MAX_VALUE, and a bounding-box annotation on frame
 * 1. canCacheSeries separately sets element 504.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.DisplayState;
import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor.BoundingBoxSelectionStrategyId;
import com.syrobex.viewer.dicomstorage.BoundingBoxResult;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.layout.protocol.FitToViewportUtilities;

import java.awt.Rectangle;
import java.util.List;

public class ImageAttributeWriter implements DicomCacheStrategy {

	private final ImageDataset dataset;
	private final CachingImageBuffer imageBuffer;
	/**
	 * When true and the object has no stored bounding box yet, shouldWriteBoundingBox skips
	 * writing one.
	 */
	private final boolean computeBoundingBox;

	public ImageAttributeWriter(
		ImageDataset dataset,
		CachingImageBuffer imageBuffer,
		boolean computeBoundingBox) {

		this.dataset = dataset;
		this.imageBuffer = imageBuffer;
		this.computeBoundingBox = computeBoundingBox;
	}

	@Override
	public boolean canStoreFrame(DicomObject dicomObj, int imageIndex, int localImageIndex, int frameCount)
		throws DicomException {
		final ImageId imageId = imageBuffer.getImageId();
		// Attributes are written for every frame; a DicomException propagates, and otherwise the
		// frame is always accepted.
		writeImsAttributes(
			dicomObj,
			imageBuffer.getDisplayState(),
			dataset,
			imageId,
			imageIndex,
			localImageIndex,
			frameCount,
			computeBoundingBox);
		return true;
	}

	@Override
	public void validateFrameLength() {
		// Only allocation is checked; an unallocated buffer aborts the write with
		// IllegalStateException.
		if (!imageBuffer.isAllocated()) {
			throw new IllegalStateException("Attempting to write out a buffer that is not allocated");
		}
	}

	@Override
	public void applyTransferSyntax(DicomFile dicomFile) {

	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean canCacheSeries(DicomObject dicomObj, CachingImageBuffer[] imageBuffers, SeriesHeader seriesHeader)
		throws DicomException {

		// Without element 504 the object is left as is and the series is reported as not
		// cacheable.
		if (dicomObj.get(504) == null) {
			return false;
		}

		// The header's value is copied only when every buffer reached full quality.
		boolean allImagesAbove100Quality = true;
		// The step expression tests buffer i and then increments, so the loop stops on the first
		// buffer below 1.0: X positions 1.0, 0.5, 1.0 end with the flag false after two tests. An
		// empty array leaves the flag true, and imageBuffers[0] below then throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0;
			 i < imageBuffers.length && allImagesAbove100Quality;
			 allImagesAbove100Quality = imageBuffers[i].getDisplayState().getPositionX() >= 1.0d, i++) {
		}

		String val = "01";

		if (allImagesAbove100Quality) {
			final ImageId imageId = imageBuffers[0].getImageId();
			val = seriesHeader.getElementValueString(imageId, 504, "00");
		}
		dicomObj.set(504, val);


		return true;
	}

	private static void writeImsAttributes(
		DicomObject ds,
		DisplayState displayState,
		ImageDataset dataset,
		ImageId imageId,
		int imageIndex,
		int frameIndex,
		int frameCount,
		boolean computeBoundingBox
	) throws DicomException {
		PrivateElement privateElement = new PrivateElement(frameCount,frameIndex);
		privateElement.setImsImageCompressionFraction(ds, displayState.getPositionY(), imageIndex);
		privateElement.setImsImageQuality(ds, displayState.getPositionX(), imageIndex);
		privateElement.setImsImageBytesTransferred(ds, displayState.getTimestamp(), imageIndex);
		// Double.MAX_VALUE at percentile index 0 is read as no percentiles stored, so the series
		// header is consulted only in that case.
		if (privateElement.getImsHistogramPercentileValues(ds, 0) == Double.MAX_VALUE) {
			writeHistogramPercentiles(ds, loadHistogramPercentiles(dataset, imageId));
		}
		// Only the frame with local index 1 carries the bounding box.
		if (frameIndex == 1) {
			writeBoundingBox(ds, dataset, computeBoundingBox);
		}
	}

	private static List<Double> loadHistogramPercentiles(ImageDataset dataset, ImageId imageId) {
		try {
			return Viewer.Util.DicomPixelUtils.getImagePercentiles(dataset.getSeriesHeader(), imageId);
		} catch (SeriesHeaderMissingValueException e) {
			// A header lacking percentile values yields an empty list, which
			// writeHistogramPercentiles ignores.
			return Lists.newArrayList();
		}
	}

	private static void writeHistogramPercentiles(DicomObject ds, List<Double> percentiles)
		throws DicomException {
		if (percentiles.isEmpty()) {
			return;
		}
		DicomStorageUtilities.writePercentiles(ds, percentiles, Viewer.Load.DicomStorageDatasetLoaderUtilities.PERCENTILE_VALUES);
	}

	private static void writeBoundingBox(
		DicomObject ds,
		ImageDataset dataset,
		boolean computeBoundingBox
	) throws DicomException {
		if (!shouldWriteBoundingBox(ds, computeBoundingBox)) {
			return;
		}

		if (!FitToViewportUtilities.canComputeBoundingBox(dataset)) {
			// An empty rectangle tagged UNCOMPUTED is still written, recording that no box could
			// be computed.
			DicomStorageUtilities.writeAnnotation(ds,
				new BoundingBoxResult(new Rectangle(), BoundingBoxSelectionStrategyId.UNCOMPUTED));
			return;
		}

		DicomStorageUtilities.writeAnnotation(ds, FitToViewportUtilities.computeMammoBoundingBox(dataset));
	}

	/**
	 * Existing box with a null strategy: false. No box and computeBoundingBox true: false. Every
	 * other case, including an existing box with a strategy, returns true and lets the caller
	 * overwrite it.
	 */
	static boolean shouldWriteBoundingBox(DicomObject ds, boolean computeBoundingBox) throws DicomException {
		BoundingBoxResult result = DicomStorageUtilities.readBoundingBox(ds);
		if (result != null && result.getStrategyId() == null) {
			return false;
		}
		if (result == null && computeBoundingBox) {
			return false;
		}
		return true;
	}
}
