package XmlSchema.ViewerLayoutProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Typesafe enumeration for initial cursor locations in this schema.
 */
public class InitialCursorLocation
{
    // Maps names to unique instances
    private static Map<String, InitialCursorLocation> mNameLookup = new HashMap<String, InitialCursorLocation>();

    // Maps label text to unique instances
    private static Map<String, InitialCursorLocation> mLabelLookup = new HashMap<String, InitialCursorLocation>();

    // Here start the unique instances
    /**
     * Cursor is at the beginning of the series.
     */
    public static InitialCursorLocation BEGINNING = new InitialCursorLocation("beginning", "Beginning of series"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Cursor is in the middle of the series.
     */
    public static InitialCursorLocation MIDDLE = new InitialCursorLocation("middle", "Middle of series"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Cursor is at the end of the series.
     */
    public static InitialCursorLocation END = new InitialCursorLocation("end", "End of series"); //$NON-NLS-1$ //$NON-NLS-2$

    // Here ends the unique instances

    private final String mName;
    private final String mLabel;

    /**
     * Constructs an object representing the given text string and registers
     * it for lookup by name and by label.
     * @param     name - 
     *            the name of this enum
     * @param     label - 
     *            the text to use in the UI
     */
    private InitialCursorLocation(String name, String label)
    {
        mName = name;
        mLabel = label;
        // As in the other enumeration classes, the maps must be declared above the constants, or
        // these puts run against null maps during static initialization.
        mNameLookup.put(mName, this);
        mLabelLookup.put(label, this);
    }

    @Override
    public String toString()
    {
        return mLabel;
    }

    /**
     * Returns the enumeration's name, which corresponds to the XML value.
     * @return name of this enum, which corresponds to the XML value
     */
    public String getName()
    {
        return mName;
    }

    /**
     * Returns the label to use in the UI for this mode.
     * @return label to use in the UI
     */
    public String getUiString()
    {
        return mLabel;
    }

    /**
     * Get the given InitialCursorLocation instance by its name (from the XML).
     * @param aName - 
     *            the name of the desired instance (from the XML) (e.g., middle)
     * @return the corresponding InitialCursorLocation instance
     */
    public static InitialCursorLocation getInstance(String aName)
    {
        InitialCursorLocation aInstance = mNameLookup.get(aName);
        if (aInstance == null)
        {
            // Names are matched exactly. For example, "Middle" does not find MIDDLE, and null
            // always fails.
            throw new IllegalArgumentException("invalid cursor location: " + aName); //$NON-NLS-1$
        }
        return aInstance;
    }

    /**
     * Get the given InitialCursorLocation by its UI string, as returned by
     * getUiString().
     * @param aUiLabel - 
     *            the UI string of the desired instance (e.g., "Middle of
     *            series")
     * @return the corresponding InitialCursorLocation instance
     */
    public static InitialCursorLocation getInstanceByLabel(String aUiLabel)
    {
        InitialCursorLocation aInstance = mLabelLookup.get(aUiLabel);
        if (aInstance == null)
        {
            throw new IllegalArgumentException("invalid cursor location label: " + aUiLabel); //$NON-NLS-1$
        }
        return aInstance;
    }

    /**
     * Get all UI strings for currently published members.
     * @return UI strings for currently published members
     */
    public static String[] getAllUiStrings()
    {
        // Gives the labels in series order: beginning, middle, end.
        return new String[] { BEGINNING.mLabel, MIDDLE.mLabel, END.mLabel};
    }

    /**
     * Returns all locations of this type.
     * @return all locations
     */
    public static InitialCursorLocation[] getAllModes()
    {
        // The name map is a HashMap, so the order of this array is not defined and may differ from
        // getAllUiStrings().
        InitialCursorLocation[] aArray = new InitialCursorLocation[mNameLookup.size()];
        aArray = mNameLookup.values().toArray(aArray);
        return aArray;
    }

    /**
     * Computes the index of the image to display first for the given cursor
     * location.
     * @param aCursorLocationSetting
     *        the initial cursor location
     * @param aTotalImages
     *        the number of images in the series
     * @return index of the image to display on load
     */
    public static int getInitialImageIndex(InitialCursorLocation aCursorLocationSetting, int aTotalImages)
    {
        // Compares by identity, which holds because only the three constants exist. A null setting
        // falls through to the exception below.
        if (aCursorLocationSetting == BEGINNING) { return 0; }
        // Picks the lower middle for even counts. For example, 10 images gives index 4 and 9
        // images gives index 4. With 0 images, (0 - 1) / 2 truncates toward zero and gives 0.
        if (aCursorLocationSetting == MIDDLE) { return (aTotalImages - 1) / 2; }
        // With 0 images this returns -1. Callers with an empty series must handle that.
        if (aCursorLocationSetting == END) { return (aTotalImages - 1); }

        // this shouldn't happen
        throw new IllegalStateException("Initial cursor location is not set to a valid value");
    }

    @Override
    public int hashCode()
    {
        final int aPrimeNum = 31;
        int aResult = 1;
        aResult = aPrimeNum * aResult + ((mLabel == null) ? 0 : mLabel.hashCode());
        aResult = aPrimeNum * aResult + ((mName == null) ? 0 : mName.hashCode());
        return aResult;
    }

    @Override
    public boolean equals(Object aObj)
    {
        if (this == aObj) { return true; }
        if (aObj == null) { return false; }
        if (getClass() != aObj.getClass()) { return false; }
        InitialCursorLocation aOther = (InitialCursorLocation)aObj;
        if (mLabel == null)
        {
            if (aOther.mLabel != null) { return false; }
        }
        else if (!mLabel.equals(aOther.mLabel)) { return false; }
        if (mName == null)
        {
            if (aOther.mName != null) { return false; }
        }
        else if (!mName.equals(aOther.mName)) { return false; }
        return true;
    }
}
