/*
 * Turns the XML names "current" and "bounds" into the two ReferenceLineMode constants and back.
 * The private constructor stores name and label and enters the instance into the static map, so no
 * other instance can exist and modes can be compared by identity. getInstance is the inverse of
 * getName.
 */
package XmlSchema.ViewerLayoutProtocol;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Typesafe enumeration for the reference lines shown on other views in this schema.
 */
public class ReferenceLineMode
{
    // Maps names to unique instances, in the order defined
    private static Map<String, ReferenceLineMode> mNameLookup = new LinkedHashMap<String, ReferenceLineMode>();

    public static final ReferenceLineMode CURRENT = new ReferenceLineMode("current", "Current slice"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final ReferenceLineMode BOUNDS = new ReferenceLineMode("bounds", "First and last slices"); //$NON-NLS-1$ //$NON-NLS-2$

    private final String mName;
    private final String mLabel;

    private ReferenceLineMode(String name, String label)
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
     * Returns the label to use in the UI.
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
     * Get the instance with the given name (from the XML).
     * @throws IllegalArgumentException for any other name
     */
    public static ReferenceLineMode getInstance(String aName)
    {
        // A null or unknown name finds no entry and ends in the exception; "Current slice", for
        // example, fails because lookup is by XML name, not by label.
        ReferenceLineMode aInstance = mNameLookup.get(aName);
        if (aInstance == null)
        {
            throw new IllegalArgumentException("invalid ReferenceLineMode name: " + aName);
        }
        return aInstance;
    }
}
