/*
 * Holds the monitor calibrations that match the screens currently attached, loaded lazily from the
 * workstation configuration. One shared instance is built on first use, and building it loads the
 * list at once. reset drops the instance and reloads from freshly reset configuration. Loading
 * keeps only entries whose bounds equal a current screen's bounds and, when any source exists,
 * installs a DpiProvider that reads this list back to give per-screen DPI.
 */
package Viewer.Util;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.viewer.dicomstorage.MonitorCalibration;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ScreenCalibration
{
    private static ScreenCalibration instance = null;
    private List<CalibrationEntry> calibrations = null;

    public static void load()
    {
        ensureLoaded();
    }

    public static ScreenCalibration getInstance()
    {
        if (ScreenCalibration.instance == null)
        {
            ScreenCalibration.instance = new ScreenCalibration();
        }

        return ScreenCalibration.instance;
    }

    private ScreenCalibration()
    {
        // Loads eagerly so the DPI provider is installed as soon as the instance exists.
        getCalibrations();
    }

    public static void ensureLoaded()
    {
        ScreenCalibration.getInstance();
    }

    public static void reset()
    {
        ScreenCalibration.instance = null;
        ScreenCalibration.getInstance();
    }

    /**
     * A non-null list is used as is: no source is read and no DPI provider is installed.
     */
    public ScreenCalibration(List<CalibrationEntry> calibrations_)
    {
        calibrations = calibrations_;
    }

    public List<CalibrationEntry> getCalibrations()
    {
        // Loading happens once under the instance lock, and later calls return the cached list.
        synchronized (this)
        {
            if (calibrations == null)
            {
                CalibrationSource source = createSource();
                // With no configured calibrations the list is empty and the resolution provider is
                // left unchanged.
                if ( source == null )
                {
                    calibrations = Collections.emptyList();
                    return calibrations;
                }

                List<CalibrationEntry> entries = source.getEntries();
                List<CalibrationEntry> resultList = new ArrayList();
                // The result follows screen order. Entries matching no screen are dropped, and
                // several entries with equal bounds are all kept.
                for (Rectangle rect : GuiUtilities.getScreenConfiguration().getScreenBounds())
                {
                    for (CalibrationEntry e : entries)
                    {
                        if (rect.equals(e.getScreenBounds()))
                        {
                            resultList.add(e);
                            Log.trace("Screen calibration: " + e.toString());
                        }
                    }
                }
                // Assigned before the provider is installed, so the provider reads this filtered
                // list.
                calibrations = resultList;
                GuiUtilities.setResolutionProvider(new DpiProvider());
            }
        }
        return calibrations;
    }

    public boolean hasCalibrationForEachScreen()
    {
        // Compares counts only: two screens and two kept entries give true, even if both entries
        // belong to the same screen.
        return GuiUtilities.getScreenConfiguration().getScreenBounds().size() <= getCalibrations().size();
    }

    /**
     * Requires an exact bounds match and returns null when no kept entry matches.
     */
    public CalibrationEntry findCalibration(Rectangle bounds)
    {
        for (CalibrationEntry e : getCalibrations())
        {
            if (e.getScreenBounds().equals(bounds))
            {
                return e;
            }
        }
        return null;
    }

    private CalibrationSource createSource()
    {
        // The workstation configuration is reset first so each load reads the current calibration
        // settings.
        com.syrobex.viewer.dicomstorage.WorkstationConfig.reset();
        Map<String, MonitorCalibration> map = com.syrobex.viewer.dicomstorage.WorkstationConfig.getInstance().getMonitorCalibrations();
        if (map.isEmpty())
        {
            return null;
        }

        return new DicomCalibrationSource(map);
    }

}
