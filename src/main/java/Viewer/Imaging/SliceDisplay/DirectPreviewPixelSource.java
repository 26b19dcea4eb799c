package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.PreviewDataset;

/**
 * Direct full resolution pixel source.  Reads pixels directly from a preview
 * dataset, which should be at the same resolution as the image being rendered.
 *
 */
class DirectPreviewPixelSource extends PreviewPixelSource {
	public DirectPreviewPixelSource(PreviewDataset previewDataset, double scale) {
		// Factor 1 because the preview already matches the rendered resolution, so row and column
		// pass through unchanged.
		super(previewDataset, scale, 1);
	}

	@Override
	public void getImageRowPixels(int row, int column, int length, short[] pixels) {
		getPreviewDataset().readRow(row, column, length, pixels);
	}
}
