/*
 * Reads rows from a coarser preview dataset, skipping preview pixels by the factor relating the
 * requested undersampling to the preview's own.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.PreviewDataset;

/**
 * Undersampling pixel source for a preview dataset.  Reads undersampled pixels
 * directly from the preview dataset.
 *
 */
class UndersampledPreviewPixelSource extends PreviewPixelSource {
	private final int bufferSize;
	private int[] buffer = null;

	public UndersampledPreviewPixelSource(PreviewDataset previewDataset, double scale,
			int undersampling, int bufferSize) {
		super(previewDataset, scale, undersampling);
		this.bufferSize = bufferSize;
	}

	@Override
	public void getImageRowPixels(int row, int column, int length, short[] pixels) {
		// The scratch buffer is created once on the first read.
		if (buffer == null) {
			buffer = new int[bufferSize];
		}
        // Scaling maps an output position onto the preview grid: factor 2 turns row 4, column 7
        // into 8 and 14.
        int relativeUndersamplingFactor = getRelativeUndersamplingFactor();
		getPreviewDataset().readUndersampledRow(row * relativeUndersamplingFactor, column * relativeUndersamplingFactor,
				relativeUndersamplingFactor, length, pixels, buffer);
	}
}
