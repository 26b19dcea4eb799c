/*
 * Presents a chosen subset of another dataset's images as a series of its own. create builds a
 * SubsetSeriesHeader with a random series UID, a mapping from subset ids to the wrapped ids, and a
 * DelegatingSeriesReader whose factory makes this reader. Image count, parameters and state are
 * answered by translating through the mapping to the wrapped reader. The constructor takes a view
 * reference on the wrapped study series and listens to the wrapped reader; activate drops both
 * before calling the base activate.
 */
package Viewer.Imaging.Dataset;

import StringUtilities.StringPad;

import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.SeriesSet;

import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MappedSeriesReader extends ImageDataset
{
	private final ImageDataset wrappedReader;
	private final ImageIdMapping mapping;
	private final DatasetListener listener;

	public MappedSeriesReader(AbstractSeriesDataset series, ImageDataset imageReader, ImageIdMapping mapping)
	{
		// This reader is dataset 0 of its series and gets its own CalibrationFactorStore.
		super(0, series, new CalibrationFactorStore());
		
		// The reference taken here is released in activate.
		imageReader.getStudySeries().addViewReference();
		
		wrappedReader = imageReader;
		this.mapping = mapping;
		
		listener = createListener();
		getWrappedReader().getListeners().addListener(listener);
	}
	
	protected DatasetListener createListener()
	{
		return new MappedSeriesListener(this);
	}
	
	protected void onImageUpdated(ImageId imageId)
	{
		getListeners().fireImageUpdate(imageId);
	}

	public ImageDataset getWrappedReader()
	{
		return wrappedReader;
	}

	protected ImageIdMapping getMapping()
	{
		return mapping;
	}

	@Override
	public void activate()
	{
		if (isActive())
		{
			return;
		}
		
		getWrappedReader().getListeners().removeListener(listener);
		
		wrappedReader.getStudySeries().releaseViewReference();
		
		super.activate();
	}
	
	@Override
	public int getImageCount()
	{
		// The count is the number of mapped images, not the wrapped reader's count.
		return mapping.size();
	}

	@Override
	public ImageParameters getImageParameters(ImageId imageId)
	{
		// Values come from the target image, but the returned grid carries the requested source
		// id.
		return new DelegatingImageParameters(imageId, wrappedReader.getImageParameters(mapping.getTarget(imageId)));
	}

	@Override
	public VolumeImageBuffer getImageState(ImageId imageId)
	{
		// Returns the wrapped reader's state object for the target image, so both readers share
		// it.
		return wrappedReader.getImageState(mapping.getTarget(imageId));
	}

	@Override
	public void dump(PrintStream out, int level)
	{
		String indent = StringPad.getIndentSpaces(level);
		out.println(indent + this);

		// The wrapped reader is dumped one indent level deeper under this reader's line.
		wrappedReader.dump(out, level + 1);
	}

	public static MappedSeriesReader create(SeriesSet seriesSet, ImageDataset imageReader, List imageIds)
	{
		// The subset header keeps the wrapped series' description but gets a fresh random UID, so
		// the subset is a distinct series.
		SubsetSeriesHeader header = new SubsetSeriesHeader(imageReader.getSeriesHeader(), Uid.getRandomUid(), imageReader.getSeriesHeader().getSeriesDescription(), imageIds);

		ImageIdMapping mapping = buildMapping(header);
		
		MappedSeriesReaderFactory factory = new MappedSeriesReaderFactory(imageReader, mapping);
		
		// The cast relies on dataset 0 of the loaded series having been made by
		// MappedSeriesReaderFactory.
		return (MappedSeriesReader) AbstractFactorySeriesReader.readSeriesReader(seriesSet, new DelegatingSeriesReader(header, imageReader.getSource(), factory), InternalStudySource.INTERNAL);
	}

	public static ImageIdMapping buildMapping(SubsetSeriesHeader header)
	{
		// Pairs ids by position: entry i of the source list maps to what header.findImage returns
		// for it, in iteration order.
		List seriesImageIds = new ArrayList(header.getImageIds());
		List targetImageIds = new ArrayList(seriesImageIds.size());
		
		for (Iterator iterator = seriesImageIds.iterator(); iterator.hasNext();)
		{
			ImageId imageId = (ImageId) iterator.next();
			
			ImageId target = header.findImage(imageId);
			
			targetImageIds.add(target);
		}
		
		return new ImageIdMapping(seriesImageIds, targetImageIds);
	}

	
}
