/*
 * Defines a header-locked series that forwards enable, disable and scale to another series
 * dataset. It refuses loads and reports nothing pending or cached. Its dataset 0 reader comes from
 * the factory, and requestImage only sets the other series' scale to 1.0.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Set;

public class DelegatingSeriesReader extends AbstractFactorySeriesReader
{
	private final AbstractSeriesDataset series;

	public DelegatingSeriesReader(SeriesHeader seriesHeader, AbstractSeriesDataset otherReader, DatasetFactory factory)
	{
		// Passing true builds the dataset map straight from the header, with no splitting policy.
		super(seriesHeader, factory, true);
		
		series = otherReader;
	}
	
	@Override
	protected ImageDataset createReader(DirectoryLock directoryLock, int datasetIndex)
	{
		if (datasetIndex != 0)
		{
			throw new ArrayIndexOutOfBoundsException(datasetIndex);
		}
		
		return getReaderFactory().create(directoryLock, this);
	}

	@Override
	public void releaseImage(ImageId imageId)
	{
	}

	@Override
	public boolean hasPendingLoads()
	{
		return false;
	}

	@Override
	public boolean load(Object loadKey, Set<ImageId> loadImages, ActiveImageManager.ActiveImagePriority priority,
			boolean highPriority)
	{
		return false;
	}
	
	@Override
	public boolean isCached()
	{
		return false;
	}
	
	@Override
	public void enable()
	{
		series.enable();
	}
	
	@Override
	public void disable()
	{
		series.disable();
	}
	
	@Override
	public void requestImage(ImageId imageId)
	{
		// Any image request sets the wrapped series' scale to 1.0; the requested imageId is not
		// used.
		setScale(1.0);
	}

	@Override
	public double getScale()
	{
		// Overrides the base value of 0.0 so the scale read here is the wrapped series' scale.
		return series.getScale();
	}
	
	@Override
	public void setScale(double scale)
	{
		series.setScale(scale);
	}
}
