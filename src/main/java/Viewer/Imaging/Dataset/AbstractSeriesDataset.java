/*
 * Holds the state shared by series datasets: the series header, the SeriesToDatasetMap that sorts
 * its images into numbered datasets, the splitting policy, a per-index cache of ImageDataset
 * readers and an ActiveImageManager. initialize or initializeHeaderLocked must run first, because
 * most methods use the header or map without null checks. getReader checks the photometric
 * interpretation of a dataset's images and returns an ErrorDataset when it is unsupported;
 * otherwise the subclass createReader builds the reader. Subclasses supply loading, enabling,
 * scaling and image request handling.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import MelvaVo.Messages;

import Viewer.StudyInfo.SeriesKey;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DatasetImageComparator;
import com.syrobex.lib.imaging.series.ElementMatcher;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.series.SeriesToDatasetMap;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.lib.waveletclient.PrefixLog;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class AbstractSeriesDataset
{
	protected static final double ZERO = 0.0d;

	/**
	 * Starts with an empty prefix; setSeries replaces it with one built from the series UID and
	 * accession number.
	 */
	private PrefixLog logger = new PrefixLog(DebugManager.getDefault(), "");
	/**
	 * The three volatile fields are assigned together in setSeries, and volatile makes them
	 * visible to other threads once set.
	 */
	private volatile SeriesHeader seriesHeader = null;
	private volatile SeriesToDatasetMap datasetMap = null;
	private volatile SeriesSplittingPolicy splittingPolicy = null;
	/**
	 * Maps Integer dataset index to ImageDataset; it is only touched inside synchronized methods.
	 */
	private final Map readers = new HashMap();
	/**
	 * Marks that release has run, so its body runs at most once.
	 */
	private volatile boolean started = false;
	private final ActiveImageManager activeImageManager = new ActiveImageManager();

	protected AbstractSeriesDataset()
	{
	}

	protected void setLogPrefix(String logPrefix)
	{
		logger = new PrefixLog(DebugManager.getDefault(), logPrefix);
	}

	public PrefixLog getLogger()
	{
		return logger;
	}

	public String getSeriesUid()
	{
		if (seriesHeader == null)
		{
			throw new IllegalStateException("getSeriesUid() called before setSeriesHeader()");
		}
				
		return seriesHeader.getSeriesInstanceUid();
	}
	
	public SeriesHeader getSeriesHeader()
	{
		return seriesHeader;
	}
	
	public SeriesSplittingPolicy getSplittingPolicy()
	{
		return Objects.requireNonNull(splittingPolicy, "Attempted to access splitting policy before it was set");
	}
	
	public int getNumberOfDatasets()
	{
		// datasetMap starts null, so this throws NullPointerException before initialization.
		return datasetMap.getNumberOfDatasets();
	}

	public int getNumberOfDatasetImages(int datasetIndex)
	{
		return datasetMap.getNumberOfDatasetImages(datasetIndex);
	}

	protected abstract ImageDataset createReader(DirectoryLock directoryLock, int datasetIndex);

	/**
	 * Being final, subclasses cannot skip the photometric check; a non-null result from
	 * validPhotometricInterpretation names the unsupported value shown in the error dataset.
	 */
	public final ImageDataset getReader(DirectoryLock directoryLock, int datasetIndex)
	{
		String invalid = SeriesHeaderUtils.validPhotometricInterpretation(seriesHeader, getImageIdsForKey(getDatasetKey(datasetIndex)));
		
		if (invalid != null)
		{
			String message = MessageFormat.format(Messages.getString("SeriesReader.UnsupportedPhotometricInterpretation.ErrorDataset.Message"), invalid);
			
			return new ErrorDataset(seriesHeader, message);
		}
		else
		{
			return createReader(directoryLock, datasetIndex);
		}
	}
	
	public synchronized ImageDataset getReaderFor(ImageId imageId)
	{
		// Only consults the cache: it returns null when no reader has been cached for the image's
		// dataset index.
		int datasetIndex = getDatasetIndex(imageId);	
		
		return getCachedReader(datasetIndex);
	}
	
	protected synchronized ImageDataset getCachedReader(int datasetIndex)
	{
		return (ImageDataset) readers.get(new Integer(datasetIndex));
	}
	
	protected synchronized void cacheReader(ImageDataset imageReader)
	{
		// Keyed by the reader's own index, so a later reader with the same index replaces the
		// earlier one.
		readers.put(new Integer(imageReader.getIndex()), imageReader);
		
	}

	protected void initialize(SeriesHeader seriesHeader, SeriesSplittingPolicy seriesSplittingPolicy)
	{
		setSeries(seriesHeader, new SeriesToDatasetMap(seriesHeader, ElementMatcher.createDefaultMatcher(seriesSplittingPolicy)), seriesSplittingPolicy);
		activeImageManager.setComparator(new DatasetImageComparator(seriesHeader));
	}
	
	protected void initializeHeaderLocked(SeriesHeader seriesHeader)
	{
		// The header-locked path leaves the active image manager's comparator as it was.
		setSeries(seriesHeader, SeriesToDatasetMap.createHeaderLockedSeriesToDatasetMap(seriesHeader), SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
	}

	private void setSeries(SeriesHeader seriesHeader, SeriesToDatasetMap datasetMap, SeriesSplittingPolicy splittingPolicy)
	{
		this.seriesHeader = seriesHeader;
		this.datasetMap = datasetMap;
		this.splittingPolicy = splittingPolicy;

		// The header is dereferenced after the fields are assigned, so a null header fails here
		// with the fields already set.
		LogDebugInfo info = new LogDebugInfo(this.seriesHeader.getSeriesInstanceUid(), this.seriesHeader.getStudyAccessionNumber());
		this.setLogPrefix(info.getPrefix());
	}
	
	public SeriesKey getDatasetKey(int datasetIndex)
	{
		// getImageIdsForKey reads only the index back out of this key, through getSeriesNumber.
		return new SeriesKey(getSeriesUid(), datasetIndex);
	}
	
	public ImageId findImageId(String imageUid, int frameNumber)
	{
		ImageId imageId = seriesHeader.findImageId(imageUid, frameNumber);
		
		// A null lookup result means the UID is not in this series and is reported as
		// IllegalArgumentException.
		if (imageId == null)
		{
			throw new IllegalArgumentException("Image UID " + imageUid + " is not part of series " + getSeriesUid());
		}
		
		return imageId;
	}
	
	public boolean containsImage(String imageUid)
	{
		// Frame number -1 is the same argument that getDatasetIndexForUid passes through
		// findImageId.
		return seriesHeader.findImageId(imageUid, -1) != null;
	}
	
	public int getDatasetIndex(ImageId imageId)
	{
		return datasetMap.mapImageIdToDatasetIndex(imageId);
	}
	
	public int getDatasetIndexForUid(String imageUid)
	{
		return getDatasetIndex(findImageId(imageUid, -1));
	}
	
	public void addImage(ImageId imageId)
	{
		datasetMap.addImage(imageId);
	}
	
	public void addImages(Collection<ImageId> imageIds)
	{
		// The collection is copied into an ImmutableList first, so later changes to the caller's
		// collection do not reach the map.
		datasetMap.addImages(ImmutableList.copyOf(imageIds));
	}
	
	public void removeImage(ImageId imageId)
	{
		datasetMap.removeImage(imageId);
	}
	
	public List getImageIds(int datasetIndex)
	{
		return getImageIdsForKey(getDatasetKey(datasetIndex));
	}

	public synchronized List<ImageId> getImageIdsForKey(SeriesKey key)
	{
		return datasetMap.getImageIdList(key.getSeriesNumber());
	}

	public ImageId getAnyImageId(int datasetIndex)
	{
		return datasetMap.getAnyImageId(datasetIndex);
	}
	
	protected void onDatasetLoaded(int datasetIndex)
	{
		// Subclass hook
	}
	
	public final void release()
	{
		// Checking and setting started under the lock lets only the first caller through; clearing
		// and the per-dataset callbacks then run outside the lock.
		synchronized (this)
		{
			if (started)
			{
				return;
			}
			
			started = true;
		}
		
		getActiveImageManager().clear();
		
		// The dataset count is read again on each pass; onDatasetLoaded is called once per index,
		// from 0 up.
		for (int i = 0; i < getNumberOfDatasets(); ++i)
		{
			onDatasetLoaded(i);
		}
	}
	
	public ActiveImageManager getActiveImageManager()
	{
		return activeImageManager;
	}
	
	public abstract boolean hasPendingLoads();

	public abstract boolean isCached();
	
	public double getScale()
	{
		return ZERO;
	}
	
	public abstract void setScale(double scale);

	public abstract boolean load(Object loadKey, Set<ImageId> loadImages, ActiveImageManager.ActiveImagePriority priority, boolean highPriority);

	public abstract void enable();

	public abstract void disable();
	
	public abstract void requestImage(ImageId imageId);
	
	public abstract void releaseImage(ImageId imageId);

	public void logDebug(String message)
	{
		logger.debug(message);
	}
	
	public void logTrace(String message)
	{
		logger.trace(message);
	}
	
	public void logError(String message)
	{
		logErrorWithCause(message, null);
	}

	public void logErrorWithCause(String message, Throwable cause)
	{
		logger.error(message, cause);
	}
	
	@Override
	public String toString()
	{
		// Tests the header directly because getSeriesUid throws before initialization.
		return getClass().getName() + " - " + (seriesHeader != null ? getSeriesUid() : "<Uninitialized>");
	}
	
	public boolean isReadOnly()
	{
		return false;
	}
}
