package XmlSchema.ViewerLayoutProtocol;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Typesafe enumeration for colour map modes in this schema.
 */
public class ColourMapMode
{
    // Maps names to unique instances
    private static Map<String, ColourMapMode> mNameLookup = new LinkedHashMap<String, ColourMapMode>();

    // Maps label text to unique instances
    private static Map<String, ColourMapMode> mLabelLookup = new HashMap<String, ColourMapMode>();

    // Here start the unique instances
    /** From DICOM data */
    public static final ColourMapMode DICOM = new ColourMapMode("Dicom", "From DICOM data"); //$NON-NLS-1$ //$NON-NLS-2$

    /** Inverse of DICOM data */
    public static final ColourMapMode INVERSE_DICOM = new ColourMapMode("InverseDicom", "Inverse of DICOM data"); //$NON-NLS-1$ //$NON-NLS-2$

    /** Low pixel values as white */
    public static final ColourMapMode MONOCHROME1 = new ColourMapMode("Monochrome1", "Low pixel values as white"); //$NON-NLS-1$ //$NON-NLS-2$

    /** Low pixel values as black */
    public static final ColourMapMode MONOCHROME2 = new ColourMapMode("Monochrome2", "Low pixel values as black"); //$NON-NLS-1$ //$NON-NLS-2$

    // Here ends the unique instances

    private String mName;
    private String mLabel;

    /**
     * Constructs an object representing the given text string and registers
     * it for lookup by name and by label.
     * @param     name - 
     *            the name of this enum
     * @param     label - 
     *            the text to use in the UI
     */
    private ColourMapMode(String name, String label)
    {
        mName = name;
        mLabel = label;
        // The two lookup maps are set before the constants only because they are declared above
        // them. Static initializers run in source order, so moving the maps below the constants
        // would make these puts throw NullPointerException. A repeated name or label would replace
        // the earlier entry in its map.
        mNameLookup.put(mName, this);
        mLabelLookup.put(label, this);
    }

    /**
     * Returns the UI label, not the XML value. Use getName() when writing XML.
     */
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
     * Returns the label to use in the UI for this mode.
     * @return label to use in the UI
     */
    public String getLabel()
    {
        return mLabel;
    }

    /**
     * Returns all modes of this type, in the order they were defined.
     * @return all modes
     */
    public static ColourMapMode[] getAllModes()
    {
        // The name map is a LinkedHashMap, so this returns modes in declaration order: DICOM,
        // INVERSE_DICOM, MONOCHROME1, MONOCHROME2.
        ColourMapMode[] aArray = new ColourMapMode[mNameLookup.size()];
        aArray = mNameLookup.values().toArray(aArray);
        return aArray;
    }

    /**
     * Get the given ColourMapMode instance by its name (from the XML).
     * @param aName - 
     *            the name of the desired instance (from the XML)
     * @return the corresponding ColourMapMode instance
     */
    public static ColourMapMode getInstance(String aName)
    {
        ColourMapMode aInstance = mNameLookup.get(aName);
        if (aInstance == null)
        {
            // Matching is exact and case-sensitive, so "dicom" fails. Null also fails, because no
            // null key is ever stored.
            throw new IllegalArgumentException("invalid ColourMapMode name: " + aName);
        }
        return aInstance;
    }

    /**
     * Get the given ColourMapMode instance by its UI text.
     * @param aLabel - 
     *            the UI text of the desired instance
     * @return the corresponding ColourMapMode instance
     */
    public static ColourMapMode getInstanceByLabel(String aLabel)
    {
        ColourMapMode aInstance = mLabelLookup.get(aLabel);
        if (aInstance == null)
        {
            throw new IllegalArgumentException("invalid ColourMapMode label: " + aLabel);
        }
        return aInstance;
    }

    /**
     * Get all labels for currently published members.
     * @return labels for currently published members
     */
    public static String[] getAllLabels()
    {
        // This list has its own fixed order, which differs from getAllModes(). A new constant
        // appears in getAllModes() but not here until it is added to this list.
        return new String[] { MONOCHROME1.mLabel, MONOCHROME2.mLabel, DICOM.mLabel, INVERSE_DICOM.mLabel};
    }

    /**
     * Built from the same two fields that equals() compares, so equal objects hash alike.
     */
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
        ColourMapMode aOther = (ColourMapMode)aObj;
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
