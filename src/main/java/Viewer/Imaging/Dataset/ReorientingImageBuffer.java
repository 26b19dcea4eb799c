/*
 * Computed buffer that fills itself from its ComputedVolumeDataset. computeInto takes its image's
 * slice index from the slice display and has the dataset write tiled rows or frame columns through
 * a writer chosen at construction. It then flips rows or columns as the settings require. The
 * buffer registers as a dataset listener when created and removes itself in releaseFully. Each
 * image update clears the last image ID, so the next buffer access recomputes.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;

class ReorientingImageBuffer extends ComputedVolumeImageBuffer implements DatasetListener
{
	final ComputedVolumeDataset dataset;
	private final VolumeRegionWriter writer;
	
	protected ReorientingImageBuffer(ComputedVolumeDataset dataset, VolumeImageManager manager)
	{
		super(manager, manager.getDataset().getCurrentImage());
		this.dataset = dataset;
		// The unnormalized direct copy is used only when the normalizer's scales are all
		// identical.
		this.writer = dataset.normalizer.allScalesAreIdentical() ?
			dataset.createDirectWriter(this) : dataset.createBufferedWriter(this);
		this.dataset.getListeners().addListener(this);
	}
	
	public void releaseFully()
	{
		this.dataset.getListeners().removeListener(this);
		super.releaseFully();
	}
	
	protected void computeInto(PixelBuffer destBuffer)
	{
		int slice = dataset.getSliceDisplay().getPosition(getImageId()).getIndex();
		VolumeSeriesSettings settings = (VolumeSeriesSettings)dataset.getSeriesHeader();
		
		if (settings.isTiled())
			dataset.applySlice(slice, writer);
		else
			dataset.applyFrame(slice, writer);
		
		// Width, height and components come from the dataset's current image and must match the
		// layout the writer produced.
		ImageParameters params = dataset.getImageParameters(dataset.getCurrentImage());
		
		if (settings.isRowsReversed())
			destBuffer.reverseRows(params.getWidth(), params.getHeight(), params.getNumberOfComponents());
		
		if (settings.isColumnsReversed())
			destBuffer.reverseColumns(params.getWidth(), params.getHeight(), params.getNumberOfComponents());
	}
	
	public void updateImage(ImageUpdateEvent event)
	{
		// Forces the next getAllocatedBuffer to recompute.
		resetLastImageId();
	}

	public void readerError(Throwable exc)
	{
		//no-op
	}

	public void datasetCompletelyViewed()
	{
		//no-op
	}
	
	public void datasetExpectedImagesReceivedStatusChanged() {}

	@Override
	public void imageViewed(ImageId imageId, boolean viewed) {
	}
}
