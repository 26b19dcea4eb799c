/*
 * Writes an edited pixel pitch cell back into the row through setGamma.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;

final class PixelPitchMutator implements Mutator
{
    public void applyPixelPitch(MonitorCalibration row, Object value)
    {
        // Values that are not Doubles, including null, are silently ignored and leave the row
        // unchanged.
        if (value instanceof Double)
            row.setGamma(((Double) value).doubleValue());
    }

    @Override
    public void setValue(Object object, Object value)
    {
        applyPixelPitch((MonitorCalibration) object, value);
    }
}
