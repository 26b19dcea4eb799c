/*
 * Renders a row's bounds size as width, "x", then height, used both for display and for sorting.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;

final class ResolutionExtractor implements ComparableExtractor
{
    public String getResolution(MonitorCalibration row)
    {
        // Sorted as text, so "1920x1080" comes before "800x600".
        return row.getBounds().width + "x" + row.getBounds().height;
    }

    @Override
    public Comparable extractComparableValue(Object object)
    {
        return getResolution((MonitorCalibration) object);
    }

    @Override
    public Object extractValue(Object object)
    {
        return getResolution((MonitorCalibration) object);
    }
}
