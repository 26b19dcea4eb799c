/*
 * Supplies a MonitorCalibration row's label as both the display value and the sort key; any other
 * row type fails the cast.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;

final class NameExtractor implements ComparableExtractor
{
    public String getName(MonitorCalibration row)
    {
        return row.getLabel();
    }

    @Override
    public Comparable extractComparableValue(Object object)
    {
        return getName((MonitorCalibration) object);
    }

    @Override
    public Object extractValue(Object object)
    {
        return getName((MonitorCalibration) object);
    }
}
