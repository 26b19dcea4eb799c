/*
 * Presents a chosen list of images from another series header as a series of its own. Frame
 * indexes here run from 0 over the given id list, and each is mapped to the source header through
 * that image's series-header index. A few elements get their own values built from the new series
 * uid, description, creation time and an optional custom value, and every other element and
 * per-image value is read from the source at the mapped index.
 */
package Viewer.Imaging.Dataset;

import DateUtilities.DateUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.Date;
import java.util.List;

public class SubsetSeriesHeader extends AbstractSeriesHeader
{
    private final String seriesUid;
    private final String description;
    /**
     * Captured at construction, so the date and time elements report this moment rather than
     * anything from the source.
     */
    private final Date createdAt = new Date();
    private final SeriesHeader sourceHeader;
    private String customValue = null;
    private final List<ImageId> images;

    public SubsetSeriesHeader(SeriesHeader source, String uid, String description, List<ImageId> ids)
    {
        this.sourceHeader = source;
        this.seriesUid = uid;
        this.description = description;
        // Copied, so later changes to the caller's list do not change this header.
        this.images = Lists.newArrayList(ids);
    }

    public void setCustomValue(String value)
    {
        this.customValue = value;
    }

    private ImageId imageAt(int index)
    {
        return images.get(index);
    }

    /**
     * Index must lie between 0 and the id count minus 1, or the list's get throws
     * IndexOutOfBoundsException before the source is asked.
     */
    private int sourceIndexOf(int index)
    {
        return imageAt(index).getSeriesHeaderIndex();
    }

    /**
     * Uses the frame's series-header index as a position in this header's list, so it expects an
     * id numbered within this subset.
     */
    ImageId findImage(ImageId frame)
    {
        return imageAt(frame.getSeriesHeaderIndex());
    }

    @Override
    public Object getElementValue(int frame, int dicomElement)
    {
        // Positions are 1-based, so frame 0 gives the series uid with suffix .1 and the number 1.
        int pos = frame + 1;
        switch (dicomElement)
        {
            case 63:
                return seriesUid + "." + pos;
            case 65:
                return createDDate(DateUtilities.getDicomDateString(createdAt));
            case 71:
                return DateUtilities.getDicomTimeString(createdAt);
            case 97:
                return description;
            case 426:
                return seriesUid;
            case 430:
                return new Integer(pos);
            // With no custom value set, this case falls through to the source lookup below.
            case 442:
                if (customValue != null)
                {
                    return customValue;
                }
        }
        // Everything else is read from the source header at the mapped index
        int sourceFrame = frame == -1? frame: sourceIndexOf(frame);
        return sourceHeader.getElementValue(sourceFrame, dicomElement);
    }

    @Override
    public double getImagePercentile(int frame, String percentileName) throws SeriesHeaderMissingValueException
    {
        return sourceHeader.getImagePercentile(sourceIndexOf(frame), percentileName);
    }

    @Override
    public int getNumberOfImages()
    {
        // Counts the subset's ids, not the source's images.
        return this.images.size();
    }

    @Override
    public boolean hasImagePercentile(int frame, String percentileName)
    {
        return sourceHeader.hasImagePercentile(sourceIndexOf(frame), percentileName);
    }

    @Override
    public int getImagePixelValueShift(int frame) throws SeriesHeaderMissingValueException
    {
        return sourceHeader.getImagePixelValueShift(sourceIndexOf(frame));
    }

    @Override
    public int getImageFrameNumber(int frame) throws SeriesHeaderMissingValueException
    {
        return sourceHeader.getImageFrameNumber(sourceIndexOf(frame));
    }

    @Override
    public DisplayShutter getImageDisplayShutter(int frame)
    {
        return sourceHeader.getImageDisplayShutter(sourceIndexOf(frame));
    }

    @Override
    public List<BitmapOverlayDescriptor> getImageBitmapOverlayDescriptors(int frame)
    {
        return sourceHeader.getImageBitmapOverlayDescriptors(sourceIndexOf(frame));
    }
}
