/*
 * Gathers each image's compressed size for one series from a StreamingImageLocator. It stores the
 * list, ordered by frame number, in the auxiliary map of the cached reader for that series'
 * dataset, keyed by series UID. If any image has no streaming frame or is not JPEG, nothing is
 * stored.
 */
package Viewer.Imaging.Dataset;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;

import java.util.Set;

public class SeriesCompressedSizeRecorder
{
	private final AbstractSeriesDataset seriesReader;
	private final StreamingImageLocator frameSource;

	public SeriesCompressedSizeRecorder(AbstractSeriesDataset seriesReader, StreamingImageLocator frameSource)
	{
		this.seriesReader = seriesReader;
		this.frameSource = frameSource;
	}

	public void recordCompressedSizes(String seriesUid)
	{
		SeriesHeader header = seriesReader.getSeriesHeader();
		
		Set<ImageId> imageIds = header.findImageIds(seriesUid);
		
		// Slots are indexed by frame number, so frame numbers must run from 0 to count minus 1;
		// for example, frames 0, 1 and 2 fill a three-slot array.
		Long[] sizeArray = new Long[imageIds.size()];

		for (ImageId imageId : imageIds)
		{
			int frameNumber = header.getImageFrameNumberNoThrow(imageId);

			IncomingStreamingImage frame = frameSource.getStreamingImage(imageId);
			
			if (frame == null || frame.getImageFormat() != ImageFormat.JPEG)
			{
				// If the image frame is NULL or its format is not JPEG, do not save the compressed image size.
				return;
			}
			else
			{
				sizeArray[frameNumber] = frame.getImageCompressedSize();
			}
		}
		
		// ImmutableList rejects null elements, so every slot must have been filled by a distinct
		// frame number.
		ImmutableList<Long> sizes = ImmutableList.copyOf(sizeArray);
		
		int datasetIndex = seriesReader.getDatasetIndexForUid(seriesUid);
		
		// Requires a reader already cached for this dataset index; getCachedReader does not create
		// one.
		ImageDataset imageReader = seriesReader.getCachedReader(datasetIndex);
		
		imageReader.getAuxiliary().put(seriesUid, sizes);
	}
}
