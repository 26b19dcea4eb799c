/*
 * Passes update and error events from a wrapped dataset on to the MappedSeriesReader that owns
 * this listener. Updated ImageIds are turned back from target to source ids through the owner's
 * mapping. Viewed and status events are ignored.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

class MappedSeriesListener implements DatasetListener
{
	final MappedSeriesReader owner;

	MappedSeriesListener(MappedSeriesReader reader)
	{
		owner = reader;
	}

	@Override
	public void updateImage(ImageUpdateEvent updateEvent)
	{
		ImageId imageId = updateEvent.getImageId(); // May be null.
		
		// A null id is passed on as null rather than looked up in the mapping.
		if (imageId == null)
		{
			owner.onImageUpdated(null);
		}
		else if (owner.getMapping().containsTarget(imageId))
		{
			owner.onImageUpdated(owner.getMapping().getSource(imageId));
		}
	}

	@Override
	public void imageViewed(ImageId imageId, boolean clearExistingMappings)
	{
	}

	@Override
	public void datasetCompletelyViewed()
	{
	}

	@Override
	public void datasetExpectedImagesReceivedStatusChanged()
	{ 		
	}

	@Override
	public void readerError(Throwable error)
	{
		owner.getListeners().fireReaderError(error);
	}
	
}
