/*
 * Builds a series dataset whose single dataset reader comes from a supplied DatasetFactory. The
 * constructor initializes the dataset map either header-locked or with no series splitting.
 * createReader hands this object to the factory for index 0 only. readSeriesReader registers a
 * series with a SeriesSet, loads it and returns its first dataset, releasing the view reference if
 * loading throws. create builds a NoOpSeriesReader that is not header locked.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesReaderException;
import Viewer.StudyInfo.SeriesSet;

import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.SeriesSource;

public abstract class AbstractFactorySeriesReader extends AbstractSeriesDataset
{
	private final DatasetFactory readerFactory;

	public AbstractFactorySeriesReader(SeriesHeader seriesHeader, DatasetFactory factory, boolean headerLocked)
	{
		this.readerFactory = factory;
		
		// Header-locked builds the map straight from the header; otherwise the map is built with
		// the no-splitting policy, and a DatasetImageComparator is also installed.
		if (headerLocked)
		{
			initializeHeaderLocked(seriesHeader);
		}
		else
		{
			initialize(seriesHeader, SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
		}
	}

	protected DatasetFactory getReaderFactory()
	{
		return readerFactory;
	}
	
	@Override
	protected ImageDataset createReader(DirectoryLock directoryLock, int datasetIndex)
	{
		// Only dataset 0 exists here, so any other index fails before the factory is called.
		if (datasetIndex != 0)
		{
			throw new ArrayIndexOutOfBoundsException(datasetIndex);
		}
		
		return getReaderFactory().create(directoryLock, this);
	}

	public static ImageDataset readSeriesReader(SeriesSet seriesSet, AbstractSeriesDataset seriesReader, SeriesSource seriesSource)
	{
		// The Series is made before the try so that either failure path can release its view
		// reference before rethrowing.
		Series version = seriesSet.makeSeries(seriesReader.getSeriesHeader(), seriesSource);
		
		try
		{
			seriesSet.loadSeries(version, seriesReader, 1, false);
			
			return version.getDataset(0);
		}
		catch (SeriesReaderException e)
		{
			version.releaseViewReference();
			
			// The checked SeriesReaderException becomes an unchecked IllegalStateException that
			// keeps it as the cause.
			throw new IllegalStateException("Should not be trying to replace an exiting series reader in this context.", e);
		}
		catch (RuntimeException e)
		{
			version.releaseViewReference();
			
			throw e;
		}
	}

	public static AbstractSeriesDataset create(SeriesHeader seriesHeader, DatasetFactory factory)
	{
		return  new NoOpSeriesReader(seriesHeader, factory, false);
	}
}
