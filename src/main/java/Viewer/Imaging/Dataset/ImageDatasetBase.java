/*
 * Gives fixed, empty answers for a dataset that holds no images: a count of zero, the shared null
 * buffer, null image parameters and a scale factor of 1.0. The only real state is the ImageStack
 * that each instance creates once and returns on every getSliceDisplay call.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.NullImageParameters;
import Viewer.Imaging.SliceDisplay.ImageStack;

import java.io.PrintStream;

/**
 * <code>ImageDatasetBase</code> is a base class for image datasets that hold no images.
 */
public abstract class ImageDatasetBase extends ImageDataset {
	private final ImageStack sliceDisplayModel;

	public ImageDatasetBase(AbstractSeriesDataset seriesDataset) {
		// Uses the shared no-calibration store, so every image reports a factor of 1.0 and none
		// has a stored value.
		super(0, seriesDataset, NoCalibrationStore.getInstance());
		sliceDisplayModel = new ImageStack();
	}

	@Override
	public VolumeImageBuffer getImageState(ImageId imageId) {
		return VolumeImageBuffer.NULL_BUFFER;
	}

	@Override
	public double getAverageScaleFactor() {
		return 1.0;
	}

	@Override
	public int getImageCount() {
		return 0;
	}

	@Override
	public ImageParameters getImageParameters(ImageId imageId) {
		return NullImageParameters.getInstance();
	}

	@Override
	public void dump(PrintStream out, int level) {
	}

	@Override
	public ImageId getCurrentImage() {
		// Builds a new id 0 on each call, even though getImageCount reports no images.
		return new ImageId(0);
	}

	@Override
	public ImageStack getSliceDisplay() {
		return sliceDisplayModel;
	}
}
