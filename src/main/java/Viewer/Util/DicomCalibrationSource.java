/*
 * Turns the monitor calibrations from the workstation configuration into calibration entries, one
 * per map value, ignoring the keys.
 */
package Viewer.Util;

import com.syrobex.viewer.dicomstorage.MonitorCalibration;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DicomCalibrationSource implements CalibrationSource
{
    final Map<String, MonitorCalibration> studies;

    DicomCalibrationSource(Map<String, MonitorCalibration> calibs)
    {
        studies = calibs;
    }

    @Override
    public List<CalibrationEntry> getEntries()
    {
        List<CalibrationEntry> entries = new ArrayList();
        for (MonitorCalibration calib : studies.values())
        {
            double dotPitch = calib.getGamma();
            // The getGamma value serves as the dot pitch. Active size is that pitch times the
            // pixel width and height, truncated, e.g. 0.25 × 1920 gives 480.
            Dimension activeSize = new Dimension((int) (dotPitch * calib.getBounds().getWidth()), (int) (dotPitch * calib.getBounds().getHeight()));
            entries.add(new CalibrationEntryImpl(dotPitch, calib.getBounds(), activeSize));
        }
        return entries;
    }

}
