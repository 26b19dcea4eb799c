/*
 * Maps the XML names of drag interpolation to shared constants and their UI labels. Each
 * constructor call registers its instance in a static name map, so the two constants are the only
 * instances and getInstance returns one of them for "fast" or "slow". getName gives the value to
 * write back to XML, while getUiString and toString give the label.
 */
package XmlSchema.ViewerLayoutProtocol;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Typesafe enumeration for the interpolation used while dragging through a series in this schema.
 */
public class DragInterpolation
{
    // Maps names to unique instances, in the order defined
    private static Map<String, DragInterpolation> mNameLookup = new LinkedHashMap<String, DragInterpolation>();

    /**
     * Static initializers run in textual order, so the name map declared above must come before
     * these constants, or the constructor's put would fail on a null map.
     */
    public static final DragInterpolation FAST = new DragInterpolation("fast", "Fast"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final DragInterpolation SLOW = new DragInterpolation("slow", "Smooth"); //$NON-NLS-1$ //$NON-NLS-2$

    private final String mName;
    private final String mLabel;

    private DragInterpolation(String name, String label)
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
    public static DragInterpolation getInstance(String aName)
    {
        DragInterpolation aInstance = mNameLookup.get(aName);
        if (aInstance == null)
        {
            throw new IllegalArgumentException("invalid DragInterpolation name: " + aName);
        }
        return aInstance;
    }
}
