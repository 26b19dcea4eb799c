/*
 * Manages images through a single shared VolumeImageBuffer. getImageState points that buffer at
 * the requested ImageId and returns it, so every image shares one buffer. The buffer exists only
 * when the dataset has images; otherwise it is null and every buffer call is skipped.
 */
package Viewer.Imaging.Dataset;

import MelvaVo.MetricsTimer;

import com.syrobex.lib.imaging.ImageId;

public class ImageBufferReader extends VolumeImageManager
{
	protected VolumeImageBuffer imageBuffer;

	public ImageBufferReader(ImageDataset dataset)
	{
		super(dataset);

		// createImageBuffer runs during construction, before a subclass's own field initializers,
		// and is only called when the dataset reports at least one image.
		imageBuffer = dataset.getImageCount() > 0 ? createImageBuffer() : null;
		
		initializeBuffer();
	}

	protected VolumeImageBuffer createImageBuffer()
	{
		throw new UnsupportedOperationException("Sub-class must provide implementation to create an image buffer");
	}

	@Override
	public void refresh()
	{
		if (imageBuffer != null)
		{
			imageBuffer.touch();
		}
	}

	@Override
	public VolumeImageBuffer getImageState(ImageId imageId)
	{
		if (imageBuffer != null)
		{
			imageBuffer.setImageId(imageId);
		}
		
		// Returns null for a dataset that had no images at construction.
		return imageBuffer;
	}

	public void initializeBuffer()
	{
		if (imageBuffer != null)
		{
			imageBuffer.reset();
		}
	}

	public boolean isReusable(VolumeImageBuffer buffer)
	{
		return true;
	}

	public boolean canRelease(VolumeImageBuffer buffer)
	{
		return true;
	}

	public void onBufferRecycled(VolumeImageBuffer buffer)
	{
	}
	
	public MetricsTimer getDefaultFormat()
	{
		return MetricsTimer.NO_OP;
	}
}
