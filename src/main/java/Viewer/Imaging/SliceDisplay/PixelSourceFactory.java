package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.PreviewDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.syrobex.lib.rendering.ImagePixelSourceResult;
import com.syrobex.lib.rendering.InvalidImagePixelSource;

/**
 * Utility class for creating a valid ImagePixelSource based on a desired
 * undersampling factor.  The undersampling ImagePixelSource implementations
 * returned by this class perform the undersampling during their read
 * operations.
 *
 */
class PixelSourceFactory {
	/**
	 * Creates an ImagePixelSource appropriate for rendering the data in a
	 * VolumeImageBuffer description of a rendered image.  If the render state
	 * has a preview dataset, pixels are read from that preview dataset;
	 * otherwise they are read from the render state itself.
	 * @param renderState A VolumeImageBuffer description of the source
	 * data which will be rendered.
	 * @param width Width of the resulting image.
	 * @param height Height of the resulting image.
	 * @param lossy If true, the pixel data to be renderer required a lossy
	 * compression algorithm.
	 * @param undersampling The undersampling factor which will be used to render
	 * the image.
	 * @returns An ImagePixelSourceResult containing the ImagePixelSource and the
	 * undersampling factor supported by that ImagePixelSource.
	 */
	public static ImagePixelSourceResult createPixelSource(VolumeImageBuffer renderState, int width, int height,
			boolean lossy, int undersampling) {
		// A buffer that is neither loaded nor empty gets an invalid source of the requested size.
		// An empty buffer falls through and is read normally.
		if ( ! renderState.isAllocated() && renderState.size() != 0) {
			return createInvalidPixelSource(width, height, undersampling);
		}
		// Row scratch length in samples: width 512 with 3 samples per pixel gives 1536.
		int bufferSize = width * renderState.getComponentCount();
		PreviewDataset previewDataset = renderState.getPreview();
		if (previewDataset != null) {
			// With a preview, the requested factor is rounded to a multiple of the preview factor
			// before the source is built.
			int roundedFactor = roundToPreviewFactor(previewDataset, undersampling);
			return createPreviewPixelSource(previewDataset, renderState.getDisplayState().getPositionX(), roundedFactor, bufferSize);
		}
		return createDatasetPixelSource(renderState, width, height, lossy, undersampling, bufferSize);
	}

	/**
	 * Creates an invalid ImagePixelSource with the given image size.
	 * @param imageWidth Width of the image for which to provide data.
	 * @param imageHeight Height of the image for which to provide data.
	 * @return A pixel source which does not provide data.
	 */
	public static ImagePixelSourceResult createInvalidPixelSource(int imageWidth, int imageHeight, int undersampling) {
		InvalidImagePixelSource source = new InvalidImagePixelSource(imageWidth, imageHeight, 1);
		return new ImagePixelSourceResult(source, undersampling);
	}

	private static ImagePixelSourceResult createDatasetPixelSource(VolumeImageBuffer renderState,
			int imageWidth, int imageHeight, boolean lossy, int undersampling, int bufferSize) {
		DatasetPixelSource source;
		// Factor 1 reads every pixel directly. Any other factor uses the undersampling source and
		// its row buffer.
		if (undersampling == 1) {
			source = new FullPixelSource(renderState, imageWidth, imageHeight, lossy);
		} else {
			source = new UndersampledPixelSource(renderState, imageWidth, imageHeight, lossy, undersampling, bufferSize);
		}
		return new ImagePixelSourceResult(source, undersampling);
	}

	private static ImagePixelSourceResult createPreviewPixelSource(PreviewDataset previewDataset, double scale,
			int undersampling, int bufferSize) {
		int previewFactor = previewDataset.getPreviewFactor();
		// Integer division. The check rejects a factor that is not an exact multiple of the
		// preview factor, such as 6 over a preview factor of 4.
		int relativeFactor = undersampling / previewFactor;
		if (undersampling != previewFactor * relativeFactor) {
			throw new IllegalArgumentException(String.format("Unsupported undersampling factor %d for preview image undersampling of %d",
						undersampling, previewDataset));
		}
		PreviewPixelSource source;
		// Equal factors mean the preview already has the target resolution, so rows are read as
		// they are. Otherwise the preview is undersampled again by relativeFactor: 8 over a
		// preview factor of 2 gives 4.
		if (previewFactor == undersampling) {
			source = new DirectPreviewPixelSource(previewDataset, scale);
		} else {
			source = new UndersampledPreviewPixelSource(previewDataset, scale, relativeFactor, bufferSize);
		}
		return new ImagePixelSourceResult(source, undersampling);
	}

	/**
	 * Rounds down to a multiple of the preview factor but never below it. With factor 4, requests
	 * 1 to 3 give 4, 6 gives 4 and 9 gives 8.
	 */
	private static int roundToPreviewFactor(PreviewDataset previewDataset, int undersampling) {
		int previewFactor = previewDataset.getPreviewFactor();
		int steps = undersampling / previewFactor;
		return steps == 0 ? previewFactor : steps * previewFactor;
	}
}
