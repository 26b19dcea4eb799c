package Viewer.Util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.syrobex.lib.rendering.VoiLutTransform;

/**
 * Lightweight structure for storing a VoiLutTransform along with and index and a name.
 * <p>
 * Generally, VoiLutEntries are used in collections and are informational in nature. For example, in a VOILUT combo box to be displayed on the screen. Or, in a collection
 * where the index represents the index in a list.
 */
public class VoiLutEntry
{

    /**
     * Lut entry. Immutable. Should not be null.
     */
    private final VoiLutTransform transform;

    /**
     * Name. Immutable. Never null.
     */
    private final String name;

    /**
     * Index. Immutable. Use -1 if not representing an index of a collection.
     * <p>
     * Generally, VoiLutEntries are collected and the index represents the index in the collection. This is primarily for use <b>after</b> sorting. For example, always shows
     * up in the right place in a combo box no matter if it's sorted.
     */
    private final int index;

    /**
     * Constructs a lightweight structure containing an Lut entry, a name and the index the entry would have in a collection.
     * 
     * @param transform
     *            Lut entry for direct use. Not null.
     * @param name
     *            VOILUT name displayed to the user. Not null.
     * @param index
     *            index for calculating an index after being sorted.
     */
    public VoiLutEntry(final VoiLutTransform transform, final String name, final int index)
    {
        // Only name is checked. The transform is stored as given, and toString calls it, so
        // toString needs a non-null transform.
        this.name = checkNotNull(name);
        this.transform = transform;
        this.index = index;
    }

    /**
     * Constructs a lightweight structure containing a Lut entry and a name.
     * 
     * @param transform
     *            Lut entry for direct use. Not null.
     * @param name
     *            VOILUT name displayed to the user. Not null.
     */
    public VoiLutEntry(final VoiLutTransform transform, final String name)
    {
        // -1 marks an entry that is not tied to a position in a collection.
        this(transform, name, -1);
    }

    /**
     * Return the index as passed into the constructor. Returns -1 by default.
     * 
     * @return index
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * Return the name as passed into the constructor.
     * 
     * @return name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Return the transform as passed into the constructor.
     * 
     * @return transform
     */
    public VoiLutTransform getTransform()
    {
        return transform;
    }

    /**
     * Return a string containing useful information for debugging. Contains the name and toString of the underlying object.
     * 
     * @return string
     */
    @Override
    public String toString()
    {
        // Produces text such as "[Viewer.Util.VoiLutEntry:Name, <window level>]".
        return '[' + getClass().getName() + ':' + name + ", " + transform.getWindowLevel() + ']';
    }
}
