/*
 * Extends AbstractFactorySeriesReader with every loading and lifecycle hook left empty. Loads are
 * refused with false and nothing is pending or cached. enable, disable, requestImage, releaseImage
 * and setScale do nothing, so getScale keeps the base value 0.0. Dataset 0's reader still comes
 * from the factory.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Set;

final class NoOpSeriesReader extends AbstractFactorySeriesReader
{
	NoOpSeriesReader(SeriesHeader seriesHeader, DatasetFactory readerFactory, boolean headerLocked)
	{
		super(seriesHeader, readerFactory, headerLocked);
	}

	@Override
	public boolean load(Object loadKey, Set<ImageId> loadImages, ActiveImageManager.ActiveImagePriority priority, boolean highPriority)
	{
		return false;
	}

	@Override
	public boolean hasPendingLoads()
	{
		return false;
	}

	
	@Override
	public boolean isCached()
	{
		return false;
	}

	@Override
	public void disable()
	{

	}

	@Override
	public void enable()
	{

	}

	@Override
	public void releaseImage(ImageId imageId)
	{

	}

	@Override
	public void requestImage(ImageId imageId)
	{

	}

	@Override
	public void setScale(double scale)
	{

	}

}
