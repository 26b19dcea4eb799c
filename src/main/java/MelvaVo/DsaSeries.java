/*
 * Presents a subset of a source series under its own UID and description, hiding one header
 * element and reporting every image as frame 0.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.SubsetSeriesHeader;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.List;

class DsaSeries extends SubsetSeriesHeader
{
    public DsaSeries(SeriesHeader superSeries, String seriesUid, String description, List subsetImages)
    {
        super(superSeries, seriesUid, description, subsetImages);
    }

    @Override
    public Object getElementValue(int group, int element)
    {
        // element 464 is reported as absent for this series
        if (element == 464) {
            // The group is not checked, so element 464 reads as null in every group.
            return null;
        }
        return super.getElementValue(group, element);
    }

    @Override
    public int getImageFrameNumber(int index) throws SeriesHeaderMissingValueException
    {
        return 0;
    }
}
