/*
 * Supplies the list of calibration entries read from some configuration.
 */
package Viewer.Util;

import java.util.List;

public interface CalibrationSource
{
    public List<CalibrationEntry> getEntries();
}
