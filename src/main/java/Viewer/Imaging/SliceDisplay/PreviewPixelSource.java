package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.PreviewDataset;

import com.syrobex.lib.rendering.AbstractImagePixelSource;

/**
* This is a superclass for any implementation of ImagePixelSource which reads
* samples from a PreviewDataset.
*
*/
abstract class PreviewPixelSource extends AbstractImagePixelSource {
	private final PreviewDataset previewDataset;

	/**
	 * Constructor.
	 * @param previewDataset The PreviewDataset from which pixels should be read.
	 * @param scale Pixel scale by which the resulting image should be transformed
	 * by the ImageRenderer.  This is not the undersampling factor of the rendered
	 * image.  That is a separate value which must be specified (see argument).
	 * @param undersampling Undersampling factor of the image being rendered.
	 */
	public PreviewPixelSource(PreviewDataset previewDataset, double scale, int undersampling) {
		// The size comes from the preview dataset, not the rendered image. There is one sample per
		// pixel, and the data is always flagged lossy.
		super(previewDataset.getWidth(), previewDataset.getHeight(), 1, scale,
				true, undersampling);
		this.previewDataset = previewDataset;
	}

	@Override
	public boolean isStale() {
		// Reports stale exactly when the preview dataset does.
		return previewDataset.isStale();
	}

	/**
	 * Returns the preview dataset from which pixel data is to be read.
	 * @return The preview dataset which provides the pixel data.
	 */
	protected PreviewDataset getPreviewDataset() {return previewDataset;}
}
