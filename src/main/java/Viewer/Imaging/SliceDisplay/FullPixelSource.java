/*
 * Reads image rows at undersampling factor 1 straight from the dataset buffer.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.VolumeImageBuffer;

/**
 * Direct full resolution pixel source.
 *
 */
class FullPixelSource extends DatasetPixelSource {
	FullPixelSource(VolumeImageBuffer dataset, int width, int height, boolean lossy) {
		super(dataset, width, height, lossy, 1);
	}

	@Override
	public void getImageRowPixels(int row, int column, int length, short[] pixels) {
		// The offset counts pixels, and readPixels takes samples: row 2, column 3, width 10 and 3
		// samples per pixel start at sample 69.
		int offset = (row * getInternalImageWidth()) + column;
		int imageSamplesPerPixel = getImageSamplesPerPixel();
		getDataset().readPixels(pixels, offset * imageSamplesPerPixel, length * imageSamplesPerPixel);
	}
}
