package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.syrobex.lib.rendering.AbstractImagePixelSource;

/**
 * This is a superclass for any implementation of ImagePixelSource which reads
 * samples from a VolumeImageBuffer.  This class implements beginPixelAccess()
 * and endPixelAccess() for its subclasses.
 *
 */
abstract class DatasetPixelSource extends AbstractImagePixelSource {
	private final VolumeImageBuffer dataset;
	/**
	 * Token from acquirePixelAccess, kept until endPixelAccess hands it back. Only one is held, so
	 * a second beginPixelAccess before endPixelAccess replaces the first.
	 */
	private Object pixelAccessToken;

	/**
	 * Constructor
	 * @param dataset The VolumeImageBuffer from which the pixel data for which the
	 * ImagePixelSource's subclass will return should be read.
	 * @param width Width of the rendered image, in pixels.
	 * @param height Height of the rendered image, in pixels.
	 * @param lossy True if the underlying pixel data relies on a lossy compression
	 * algorithm.
	 * @param undersampling Undersampling factor at which to render the image.
	 */
	DatasetPixelSource(VolumeImageBuffer dataset, int width, int height, boolean lossy,
			int undersampling) {
		// Samples per pixel and scale are taken from the buffer, not passed in by the caller.
		super(width, height, dataset.getComponentCount(), dataset.getDisplayState().getPositionX(),
				lossy, undersampling);
		this.dataset = dataset;
	}

	@Override
	public void beginPixelAccess() {
		// Must be paired with endPixelAccess, which releases the token stored here.
		pixelAccessToken = dataset.newToken();
	}

	@Override
	public void endPixelAccess() {
		dataset.releaseToken(pixelAccessToken);
	}

	/**
	 * Returns the dataset from which pixels can be read.
	 * @return The VolumeImageBuffer from which pixels can be read.
	 */
	protected VolumeImageBuffer getDataset() {return dataset;}
}
