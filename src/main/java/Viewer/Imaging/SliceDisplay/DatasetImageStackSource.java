package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

/**
 * ImageStack source for a dataset.  Reads the stack from the dataset.
 *
 */
final class DatasetImageStackSource implements OverlayElement {
	final ImageDataset dataset;

	DatasetImageStackSource(ImageDataset dataset) {
		this.dataset = dataset;
	}

	@Override
	public ImageStack getState() {
		// Looked up on every call, so a replaced stack in the dataset is picked up.
		return dataset.getSliceDisplay();
	}
}
