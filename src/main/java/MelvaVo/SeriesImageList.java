/*
 * Pairs a series header with an immutable, ordered copy of image ids, built from a dataset, from a
 * single image or from a list. Accessors return the full list, a copy trimmed by three ids at each
 * end, and the middle image, whose id selects the header's value accessor.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

public class SeriesImageList
{
    private final SeriesHeader seriesHeader;
    private final ImmutableList<ImageId> imageIds;

    public SeriesImageList(Viewer.Imaging.Dataset.ImageDataset imageDataset)
    {
        this(imageDataset.getSeriesHeader(), imageDataset.getImages());
    }

    public SeriesImageList(SeriesHeader header, ImageId imageId)
    {
        this(header, Lists.newArrayList(imageId));
    }

    public SeriesImageList(SeriesHeader header, List<ImageId> imageIds)
    {
        this.seriesHeader = header;
        this.imageIds = ImmutableList.copyOf(imageIds);
    }

    public ImmutableList<ImageId> getImageIds()
    {
        return imageIds;
    }

    public ImmutableList<ImageId> getTrimmedImageIds()
    {
        // Lists under 10 ids come back whole; for example, 12 ids yield indexes 3 through 8, which
        // is six ids.
        if (imageIds.size() < 10)
        {
            return getImageIds();
        }
        //truncate the images list on either end by 3
        return imageIds.subList(3, imageIds.size() - 3);
    }

    public SeriesHeader getSeriesHeader()
    {
        return seriesHeader;
    }

    public ImageDicomValueAccessor getValueAccessor()
    {
        return seriesHeader.getValueAccessor(getMiddleImageId());
    }

    public ImageId getMiddleImageId()
    {
        // size/2 picks the upper middle when the count is even, so 4 ids give index 2; an empty
        // list throws IndexOutOfBoundsException.
        return imageIds.get(imageIds.size() / 2);
    }
}
