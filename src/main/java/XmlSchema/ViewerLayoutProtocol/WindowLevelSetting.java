/*
 * Names the five built-in window level settings a view's XML can give and maps those names back to
 * constants. Each constructor adds its instance to the static LinkedHashMap, which therefore holds
 * the settings in declaration order and serves both getAllSettings and getInstance. Unlike the
 * other schema enumerations, a failed lookup returns null instead of throwing, so callers must
 * check the result.
 */
package XmlSchema.ViewerLayoutProtocol;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Typesafe enumeration for the built-in window level settings of a series view. A view may name
 * a window level preset instead, so looking up an unknown name gives null.
 */
public class WindowLevelSetting
{
    // Maps names to unique instances, in the order defined
    private static Map<String, WindowLevelSetting> mNameLookup = new LinkedHashMap<String, WindowLevelSetting>();

    /** The window level the DICOM header gives */
    public static final WindowLevelSetting DICOM = new WindowLevelSetting("dicom", "DICOM"); //$NON-NLS-1$ //$NON-NLS-2$

    /** Automatic, narrow window */
    public static final WindowLevelSetting AUTO_LOW = new WindowLevelSetting("autoLow", "Auto Low"); //$NON-NLS-1$ //$NON-NLS-2$

    /** Automatic, medium window */
    public static final WindowLevelSetting AUTO_MEDIUM = new WindowLevelSetting("autoMedium", "Auto Medium"); //$NON-NLS-1$ //$NON-NLS-2$

    /** Automatic, wide window */
    public static final WindowLevelSetting AUTO_HIGH = new WindowLevelSetting("autoHigh", "Auto High"); //$NON-NLS-1$ //$NON-NLS-2$

    /** The full range of the pixel values */
    public static final WindowLevelSetting FULL_RANGE = new WindowLevelSetting("fullRange", "Full Range"); //$NON-NLS-1$ //$NON-NLS-2$

    private final String mName;
    private final String mLabel;

    /**
     * Runs only during class initialization, after the map above exists, because the constant
     * fields follow the map in textual order.
     */
    private WindowLevelSetting(String name, String label)
    {
        mName = name;
        mLabel = label;
        mNameLookup.put(name, this);
    }

    /**
     * Returns the enumeration's name, which corresponds to the XML value.
     */
    public String getName()
    {
        return mName;
    }

    /**
     * Returns the label to use in the UI for this setting.
     */
    public String getUiString()
    {
        return mLabel;
    }

    @Override
    public String toString()
    {
        return mLabel;
    }

    /**
     * Returns all settings, in the order they were defined.
     */
    public static WindowLevelSetting[] getAllSettings()
    {
        // A fresh array on each call, so callers may change it without touching the map; it has
        // five elements, with DICOM first and FULL_RANGE last.
        return mNameLookup.values().toArray(new WindowLevelSetting[mNameLookup.size()]);
    }

    /**
     * Get the setting with the given name (from the XML), or null if the name is no setting (null
     * included).
     */
    public static WindowLevelSetting getInstance(String aName)
    {
        // The null check answers a null name without consulting the map; "autoLow" gives AUTO_LOW,
        // but the label "Auto Low" gives null.
        return (aName == null) ? null : mNameLookup.get(aName);
    }
}
