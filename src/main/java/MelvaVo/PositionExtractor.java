/*
 * Renders a row's bounds origin as the text "(x, y)", used both for display and for sorting.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;

final class PositionExtractor implements ComparableExtractor
{
    public String getPosition(MonitorCalibration row)
    {
        // Sorting compares this text, not numbers, so "(100, 0)" sorts before "(20, 0)".
        return "(" + row.getBounds().x + ", " + row.getBounds().y + ")";
    }

    @Override
    public Comparable extractComparableValue(Object object)
    {
        return getPosition((MonitorCalibration) object);
    }

    @Override
    public Object extractValue(Object object)
    {
        return getPosition((MonitorCalibration) object);
    }
}
