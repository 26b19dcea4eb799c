/*
 * Presents one dataset as a series of same-sized images, checking in the constructor that every
 * image matches the first in width, height and component count. The frame size in samples is fixed
 * at construction from the current image and drives the byte totals; subclasses supply per-image
 * buffers and refresh.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.List;

public abstract class VolumeImageManager implements ImageSeriesSource {

	private static final int BYTES_PER_SAMPLE = 2;

	private final ImageDataset dataset;

	private final int frameSize;

	public VolumeImageManager(final ImageDataset dataset) {
		// Runs before the dataset is stored, so a mismatched series throws
		// IllegalArgumentException and no manager is created.
		this.validateDimensions(dataset);

		this.dataset = dataset;

		int size = 0;
		if (this.dataset.getImageCount() > 0) {
			final ImageParameters parameters = this.dataset.getImageParameters(this.dataset.getCurrentImage());
			// An empty dataset leaves the frame size at 0.
			size = parameters.getWidth() * parameters.getHeight() * parameters.getNumberOfComponents();
		}
		this.frameSize = size;
	}

	protected void validateDimensions(final ImageDataset dataset) {
		if (dataset.getImageCount() == 0) {
			return;
		}

		final List<ImageId> imageIds = dataset.getImages();

		final ImageParameters image0 = dataset.getImageParameters(imageIds.get(0));
		for (final ImageId imageId : imageIds) {
			final ImageParameters params = dataset.getImageParameters(imageId);
			if (params.getWidth() != image0.getWidth()) {
				throw new IllegalArgumentException("Image " + imageId + " width invalid: expected:<"
						+ image0.getWidth() + ">, but got:<" + params.getWidth() + ">");
			}
			if (params.getHeight() != image0.getHeight()) {
				throw new IllegalArgumentException("Image " + imageId + " height invalid: expected:<"
						+ image0.getHeight() + ">, but got:<" + params.getHeight() + ">");
			}
			if (params.getNumberOfComponents() != image0.getNumberOfComponents()) {
				throw new IllegalArgumentException("Image " + imageId
						+ " number of components invalid: expected:<" + image0.getNumberOfComponents()
						+ ">, but got:<" + params.getNumberOfComponents() + ">");
			}
		}
	}

	@Override
	public final int getImageCount() {
		return this.dataset.getImageCount();
	}

	public final int getFrameSize() {
		return this.frameSize;
	}

	public long getFrameBytes() {
		// A frame of 512x512 with one component is 262144 samples, or 524288 bytes.
		return this.getFrameSize() * VolumeImageManager.BYTES_PER_SAMPLE;
	}

	@Override
	public long getLength() {
		return this.getFrameBytes() * this.getImageCount();
	}

	public ImageDataset getDataset() {
		return this.dataset;
	}

	@Override
	public abstract void refresh();

	public DoubleRange computeRange() {
		final DoubleRange range = new DoubleRange();
		for (final ImageId id : this.getDataset().getImages()) {
			// Computes each image's range through its buffer, so every image's buffer must be
			// allocated at that point.
			range.updateRange(this.getImageState(id).computeRange());
		}
		return range;
	}

	@Override
	public abstract VolumeImageBuffer getImageState(ImageId imageId);

	@Override
	public String toString() {
		return "VolumeImageManager(" + this.dataset.getSeriesHeader().getSeriesInstanceUid() + "-"
				+ this.dataset.getIndex() + ")";
	}
	
}
