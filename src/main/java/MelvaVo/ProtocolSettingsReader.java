/*
 * Reads legacy per-modality settings for ProtocolLayoutStore from its modality node, each with a
 * fixed default when the key is absent. Grid sizes default to 1, interpolation to slow, and the
 * width and centre to 0 and 100. The window-level lookups return null when nothing is stored, so
 * the caller can try its next source. The preset list comes from the owner's protocol store, not
 * from a key.
 */
package MelvaVo;

import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;
import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import java.util.List;

class ProtocolSettingsReader
{

    final ProtocolLayoutStore owner;

    ProtocolSettingsReader(ProtocolLayoutStore owner)
    {
        this.owner = owner;
    }

    public boolean isFastInterpolation()
    {
        return owner.getModalityNode().getBoolean("Fast Interpolation", false);
    }

    public double getWindowLevelWidth()
    {
        return owner.getModalityNode().getDouble("Window Level Width", 0);
    }

    public double getWindowLevelCentre()
    {
        return owner.getModalityNode().getDouble("Window Level Centre", 100);
    }

    public int getSeriesViewRows()
    {
        return owner.getModalityNode().getInt("Series View Rows", 1);
    }

    public int getSeriesViewColumns()
    {
        return owner.getModalityNode().getInt("Series View Columns", 1);
    }

    public int getImageViewRows()
    {
        return owner.getModalityNode().getInt("Image View Rows", 1);
    }

    public int getImageViewColumns()
    {
        return owner.getModalityNode().getInt("Image View Columns", 1);
    }

    public WindowLevelSetting getWindowLevelSource()
    {
        // For example, with no "Window Level Source" stored and "Use DICOM Window Level" false,
        // this returns null; with the flag true it returns DICOM.
        String source = owner.getModalityNode().get("Window Level Source",
            null);

        if (source == null)
        {
            if (useDicomWindowLevel())
            {
                return WindowLevelSetting.DICOM;
            }

            return null;
        }
        // Stored names such as "DATA_0" are mapped through the owner's static table first.
        WindowLevelSetting retval = (WindowLevelSetting) ProtocolLayoutStore.windowLevelSettings.get(source);

        if (retval != null)
        {
            return retval;
        }

        // Any other string goes to getInstance, which may return null for an unknown name.
        return WindowLevelSetting.getInstance(source);
    }

    final WindowLevelSetting getWindowLevelFallback()
    {
        String fallback = owner.getModalityNode().get("Window Level Source Fallback", null);
        // This key is distinct from the "Fallback Window Level" key that the caller tries next.
        return fallback == null ? null : WindowLevelSetting.getInstance(fallback);
    }

    private boolean useDicomWindowLevel()
    {
        return owner.getModalityNode().getBoolean("Use DICOM Window Level", false);
    }

    public InitialCursorLocation getInitialImageLocation()
    {
        String loc = owner.getModalityNode().get("Initial Image Location", null);
        InitialCursorLocation retval = null;

        if (loc != null)
        {
            retval = InitialCursorLocation.getInstanceByLabel(loc);
        }

        // A label that is absent or not recognised yields DEFAULT_CURSOR_LOCATION, so this never
        // returns null unless that constant is null.
        return retval == null ? WindowLevelPresetNodes.DEFAULT_CURSOR_LOCATION : retval;
    }

    public List getProtocolList()
    {
        // The presets come from the owner's protocol store, so the default layout uses the same
        // presets.
        return owner.protocolStore.getPresets();
    }
}
