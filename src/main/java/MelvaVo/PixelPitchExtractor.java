/*
 * Gives a MonitorCalibration row's getGamma value as the pixel pitch column's display value and
 * sort key, boxed as a Double.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;

final class PixelPitchExtractor implements ComparableExtractor
{
    public Double getPixelPitch(MonitorCalibration row)
    {
        return row.getGamma();
    }

    @Override
    public Comparable extractComparableValue(Object object)
    {
        return getPixelPitch((MonitorCalibration) object);
    }

    @Override
    public Object extractValue(Object object)
    {
        return getPixelPitch((MonitorCalibration) object);
    }
}
