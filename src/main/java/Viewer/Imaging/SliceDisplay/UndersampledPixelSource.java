/*
 * Reads rows from the full dataset at an undersampling factor above 1, stepping through source
 * pixels by the relative factor and copying samples into the short array through a scratch int
 * buffer.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.VolumeImageBuffer;

/**
 * Full volume undersampling pixel source.  Reads undersampled pixels directly
 * from the full dataset.
 *
 */
class UndersampledPixelSource extends DatasetPixelSource {
	private final int bufferSize;
	private int[] buffer = null;

	UndersampledPixelSource(VolumeImageBuffer dataset, int width, int height,
			boolean lossy, int undersampling, int bufferSize) {
		super(dataset, width, height, lossy, undersampling);
		this.bufferSize = bufferSize;
	}

	@Override
	public void getImageRowPixels(int row, int column, int length, short[] pixels) {
		// Allocated on the first read and reused for each later row.
		if (buffer == null) {
			buffer = new int[bufferSize];
		}
		int relativeUndersamplingFactor = getRelativeUndersamplingFactor();
		// Row and column are in undersampled units: factor 2, width 100, row 3, column 5 gives
		// offset 610.
		int offset = row * relativeUndersamplingFactor * getInternalImageWidth() + column * relativeUndersamplingFactor;
		getDataset().copyToShort(offset, relativeUndersamplingFactor,
				pixels, 0, 1, length, getImageSamplesPerPixel(), buffer);
	}
}
