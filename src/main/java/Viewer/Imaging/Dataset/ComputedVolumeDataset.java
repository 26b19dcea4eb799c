/*
 * Builds a volume dataset whose displayed image is computed from the slices of a source dataset.
 * The static factories take the source's largest image-grid group, create a normalizer and
 * VolumeSeriesSettings, and wrap a factory in a DelegatingSeriesReader that later constructs this
 * class. The constructor sorts the group's IDs by slice position and creates a buffer factory
 * whose buffer calls applySlice or applyFrame. Those methods walk every allocated source slice,
 * build one RegionParams per slice, and hand it to a VolumeRegionWriter. The writer either copies
 * pixels directly or normalizes them into an int array that is flushed in finish.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageNormalizer;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.rendering.ImageParameters;

import FileUtilities.DirectoryLock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComputedVolumeDataset extends MappedSeriesReader
{
	private final ImageSeriesSource imageSource;
	/**
	 * These are the source IDs sorted by slice position. List index i becomes the destination
	 * index passed to the region factory, and element 0 supplies the base image parameters.
	 */
	private final List imageIds;
	final ImageNormalizer normalizer;
	
	public ComputedVolumeDataset(AbstractSeriesDataset series, ImageDataset dataset, List imageIds,
		ImageNormalizer normalizer)
	{
		// The mapping reports the series image count as its size but sends every source ID to the
		// dataset's current image, and it cannot map back.
		super(series, dataset, createMapping(series.getNumberOfDatasetImages(0), dataset.getCurrentImage()));
		
		//make a defensive copy of the image IDs, and sort them
		this.imageIds = new ArrayList(imageIds);
		Collections.sort(this.imageIds, DatasetUtils.createSlicePositionComparator(dataset));
		
		this.normalizer = normalizer;
		
		// This is passed as both the volume and the source dataset; the factory's
		// createImageBuffer casts it back to build a ReorientingImageBuffer.
		this.imageSource = new ComputedVolumeBufferFactory(this, this);
	}
	
	/**
	 * Both backing lists are empty, so the overrides below supply all the mapping behavior.
	 */
	private static ImageIdMapping createMapping(final int size, final ImageId imageId)
	{
		return new ImageIdMapping(Collections.EMPTY_LIST, Collections.EMPTY_LIST)
		{
			public int size()
			{
				return size;
			}

			public ImageId getTarget(ImageId source)
			{
				return imageId;
			}

			public ImageId getSource(ImageId target)
			{
				throw new UnsupportedOperationException("Cannot map from target to source");
			}
		};
	}
	
	public void activate()
	{
		super.activate();
		// The buffer source is refreshed only after the superclass activation has run.
		imageSource.refresh();
	}
	
	public ImageParameters getImageParameters(ImageId imageId)
	{
		SeriesHeader header = getSeriesHeader();
		ImageParameters baseParams = getWrappedReader().getImageParameters(getFirstImageId());
		// The spacing is read from header element 205 for this image, with 10.0 used when the
		// element is absent.
		double pixelSpacing = header.getElementValueDouble(imageId, 205, 10.0D);
		// Grid and pixel-range info come from this image's header and the base parameters from the
		// first source slice; pixel values then pass through the normalizer's transform.
		return new LinearImageParameters(SeriesHeaderUtils.getImageGrid(header, imageId), 
			Viewer.Util.DicomPixelUtils.getPixelValueRangeInfo(header, imageId), pixelSpacing, baseParams, 
			normalizer.getNormalizedPixelValueTransform());
	}
	
	public VolumeImageBuffer getImageState(ImageId imageId)
	{
		VolumeImageBuffer buffer = imageSource.getImageState(imageId);
		DisplayState displayState = buffer.getDisplayState();
		
		ImageId sourceId = getFirstImageId();
		// The computed buffer's display state copies the first source slice: that slice's
		// completion and value set the position, and its loaded flag sets the inverted flag.
		displayState.setPosition(getWrappedReader().getImageCompletion(sourceId), getWrappedReader().getImageValue(sourceId));
		displayState.setInverted(getWrappedReader().isImageLoaded(sourceId));
		
		return buffer; 
	}
	
	private ImageId getFirstImageId()
	{
		// ArrayList.get(0) throws IndexOutOfBoundsException when the group is empty.
		return (ImageId)imageIds.get(0); 
	}
	
	/**
	 * In the tiled layout each source slice contributes row sliceIndex as one destination row.
	 * Example: with width 256, sliceIndex 10 and destIndex 3, the region reads 256 single-pixel
	 * rows from offset 2560 with stride 1 and writes them from position 768.
	 */
	void applySlice(final int sliceIndex, VolumeRegionWriter writer)
	{
		writeRegions(writer, new RegionParamsFactory()
		{
			public RegionParams createRegion(int destIndex, int width, int height, int components)
			{
				RegionParams region = new RegionParams();
				region.offset = sliceIndex * width;
				region.stride = 1;
				region.start = destIndex * width;
				region.step = 1;
				region.rowCount = width;
				region.rowLength = components;
				return region;
			}
		});
	}
	
	/**
	 * In the non-tiled layout column frameIndex of each source slice becomes destination row
	 * destIndex. Example: with width 256, height 200, frameIndex 5 and destIndex 3, it reads
	 * positions 5, 261, 517 and so on, and writes from 600.
	 */
	final void applyFrame(final int frameIndex, VolumeRegionWriter writer)
	{
		writeRegions(writer, new RegionParamsFactory()
		{
			public RegionParams createRegion(int destIndex, int width, int height, int components)
			{
				RegionParams region = new RegionParams();
				region.offset = frameIndex;
				region.stride = width;
				region.start = destIndex * height;
				region.step = 1;
				region.rowCount = height;
				region.rowLength = components;
				return region;
			}
		});
	}

	/**
	 * Source slices are visited in sorted order. Missing or unallocated slices are skipped, which
	 * leaves their destination region untouched. finish is called once after the loop, even when
	 * nothing was written.
	 */
	private void writeRegions(VolumeRegionWriter writer, RegionParamsFactory factory)
	{
		boolean interleave = ((VolumeSeriesSettings)getSeriesHeader()).isInterleaved();
		ImageParameters imageParams = getWrappedReader().getImageParameters(getFirstImageId());
		
		int width = imageParams.getWidth();
		int height = imageParams.getHeight();
		int numSlices = imageIds.size();
		
		for (int i = 0; i < numSlices; ++i)
		{
			VolumeImageBuffer srcBuffer = getWrappedReader().getImageState((ImageId)imageIds.get(i));
			if (srcBuffer != null && srcBuffer.isAllocated())
			{
				RegionParams region = factory.createRegion(i, width, height, imageParams.getNumberOfComponents());
				
				if (interleave)
				{
					region.start = i;
					region.step = numSlices;
				}
				
				writer.write(region, srcBuffer);
			}
		}
		
		writer.finish();
	}
	
	/**
	 * Row r begins at (start + step*r)*rowLength in the int array. For example, start 3, step 1,
	 * rowLength 1 puts row 2 at index 5. Each sample is masked to its low 16 bits as unsigned,
	 * mapped through that slice's transform, and rounded by adding 0.5 and then truncating.
	 */
	private void normalizePixels(ImageId sourceId, int[] pixels, RegionParams region)
	{
		LinearTransform1D transform = normalizer.getPixelToNormalizedPixelTransform(sourceId);
		
		for (int row = 0; row < region.rowCount; ++row)
		{
			int start = (region.start + region.step * row) * region.rowLength;
			for (int pixel = 0; pixel < region.rowLength; ++pixel)
				pixels[start + pixel] = (int)(transform.transform(pixels[start + pixel] & 0xFFFF) + 0.5D);
		}
	}
	
	/**
	 * This writer is chosen when all normalizer scales are identical. It copies source pixels
	 * straight into the target with no normalization, so finish has nothing to flush.
	 */
	VolumeRegionWriter createDirectWriter(final ComputedVolumeImageBuffer target)
	{
		return new VolumeRegionWriter()
		{
			public void write(RegionParams params, VolumeImageBuffer sourceBuffer)
			{
				sourceBuffer.copyPixels(params.offset, params.stride, 
					target, params.start, params.step, params.rowCount, params.rowLength);
			}
			
			public void finish()
			{
				//no-op
			}
		};
	}

	/**
	 * Normalized samples for the whole target build up in an int array of target.size(); nothing
	 * reaches the target until finish.
	 */
	VolumeRegionWriter createBufferedWriter(final ComputedVolumeImageBuffer target)
	{
		return new VolumeRegionWriter()
		{
			private int[] pixels = new int[target.size()];
			
			public void write(RegionParams params, VolumeImageBuffer sourceBuffer)
			{
				sourceBuffer.copyToInt(params.offset, params.stride, 
					pixels, params.start, params.step, params.rowCount, params.rowLength);
				normalizePixels(sourceBuffer.getImageId(), pixels, params);
			}
			
			public void finish()
			{
				// Values are narrowed to short, which keeps the low 16 bits, and are written in
				// chunks of 8000. For example, 20000 values go out as 8000, 8000 and 4000.
				short[] transfer = new short[8000];
				int size = target.size();
				
				for (int offset = 0; offset < size; offset += transfer.length)
				{
					int count = Math.min(transfer.length, size - offset);
					
					for (int i = 0; i < count; ++i)
						transfer[i] = (short)pixels[offset + i];
				
					// This writes to the base buffer because finish runs inside computeInto, where
					// getAllocatedBuffer's recursion guard is active.
					target.getBaseBuffer().setPixelValues(transfer, 0, offset, count);
				}
			}
		};
	}
	
	/**
	 * Each update from the wrapped reader is re-fired to this dataset's listeners as a new empty
	 * ImageUpdateEvent, dropping the original event. Reader errors are forwarded, and other
	 * notifications are ignored.
	 */
	protected DatasetListener createListener()
	{
		return new DatasetListener()
		{
			public void updateImage(ImageUpdateEvent event)
			{
				getListeners().fireImageUpdateEvent(new ImageUpdateEvent());
			}

			public void readerError(Throwable exc)
			{
				getListeners().fireReaderError(exc);
			}

			public void datasetCompletelyViewed()
			{
				//no-op
			}
			
			public void datasetExpectedImagesReceivedStatusChanged() {}

			@Override
			public void imageViewed(ImageId imageId, boolean viewed) {
			}
		};
	}
	
	/**
	 * Returns a computed-volume dataset built by createDatasetForGroup over the given dataset's
	 * largest image-grid group.
	 */
	public static AbstractSeriesDataset isProjection(ImageDataset dataset)
	{
		List largestGroup = ImageGridGroupings.createGrouping(dataset).getLargestGroup();
		VolumeDescriptor vd = SpatialGridSet.create(dataset.getSeriesHeader(), largestGroup);
		return createDatasetForGroup(dataset, largestGroup, vd);
	}
	
	/**
	 * Each call creates settings with a fresh random UID. The ComputedVolumeDataset is built only
	 * when the reader invokes the factory, and it reuses this normalizer and ID list.
	 */
	public static AbstractSeriesDataset createDatasetForGroup(final ImageDataset source, final List imageIds,
		final VolumeDescriptor vd)
	{
		final ImageNormalizer normalizer = SeriesHeaderUtils.createImageNormalizer(source.getSeriesHeader(), imageIds);
		final VolumeSeriesSettings settings = VolumeSeriesSettings.create(source, Uid.getRandomUid(), 
			imageIds, normalizer, vd);
		DatasetFactory factory = new DatasetFactory()
		{
			public ImageDataset create(DirectoryLock lock, AbstractSeriesDataset series)
			{
				return new ComputedVolumeDataset(series, source, imageIds, normalizer);
			}
		};
		return new DelegatingSeriesReader(settings, source.getSource(), factory);
	}
	
	/**
	 * This matches isProjection except that it goes through the alternate settings.
	 */
	public static AbstractSeriesDataset createAlternateDataset(ImageDataset dataset)
	{
		List largestGroup = ImageGridGroupings.createGrouping(dataset).getLargestGroup();
		VolumeDescriptor vd = SpatialGridSet.create(dataset.getSeriesHeader(), largestGroup);
		return createAlternateDatasetForGroup(dataset, largestGroup, vd);
	}
	
	/**
	 * This matches createDatasetForGroup except that the settings come from
	 * VolumeSeriesSettings.createAlternate.
	 */
	public static AbstractSeriesDataset createAlternateDatasetForGroup(final ImageDataset source, 
		final List imageIds, final VolumeDescriptor vd)
	{
		final ImageNormalizer normalizer = SeriesHeaderUtils.createImageNormalizer(source.getSeriesHeader(), imageIds);
		final VolumeSeriesSettings settings = VolumeSeriesSettings.createAlternate(source, Uid.getRandomUid(), 
			imageIds, normalizer, vd);
		DatasetFactory factory = new DatasetFactory()
		{
			public ImageDataset create(DirectoryLock lock, AbstractSeriesDataset series)
			{
				return new ComputedVolumeDataset(series, source, imageIds, normalizer);
			}
		};
		return new DelegatingSeriesReader(settings, source.getSource(), factory);
	}
}
