/*
 * Holds a named window level with an index as a comparable, hashable value. Equality, ordering and
 * hash all use the same three fields: index, name and level.
 */
package Viewer.Util;

import com.syrobex.lib.imaging.WindowLevel;

/**
 * Class to store the window-level and its name
 * 
 */

public class WindowLevelPreset implements Comparable
{
    /**
     * Stays -1 when built through the two-argument constructor.
     */
    private int index;

    /** name of this WindowLevelPreset */
    private String name;

    /** window level */
    private WindowLevel windowLevel;

    public WindowLevelPreset(final int index, final String name, final WindowLevel windowLevel)
    {

        this.index = index;
        this.name = name;

        if (windowLevel != null)
        {
            // Stored through WindowLevel's copy constructor instead of keeping the caller's
            // reference.
            this.windowLevel = new WindowLevel(windowLevel);
        }

        if (this.name == null && this.windowLevel != null)
        {
            // A missing name is built from the level's UI string in brackets, so a UI string X
            // gives "[X]"; with both null the name stays null.
            this.name = '[' + this.windowLevel.getUiString() + ']';
        }
    }

    public WindowLevelPreset(final String name, final WindowLevel windowLevel)
    {
        this(-1, name, windowLevel);
    }

    public WindowLevelPreset(final int index, final String name, final double width, final double centre)
    {
        this(index, name, WindowLevel.createWindowLevelFromWidthCentre(width, centre));
    }

    public int getIndex()
    {
        return index;
    }

    // index relative to the first user window level (index 114)
    public int getDisplayIndex()
    {
        // So index 114 shows as 0 and 116 as 2, while the default -1 gives -115.
        return index - 114;
    }

    public String getName()
    {
        return name;
    }

    public WindowLevel getWindowLevel()
    {
        return windowLevel;
    }

    public double getWidth()
    {
        return windowLevel.getWidth();
    }

    public double getCentre()
    {
        return windowLevel.getCentre();
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof WindowLevelPreset))
        {
            return false;
        }

        WindowLevelPreset wl = (WindowLevelPreset) obj;

        // equals, compareTo and hashCode all call methods on name, so it needs to be non-null.
        // A null windowLevel, as in the colour presets, is allowed.
        return (index == wl.getIndex() && name.equals(wl.getName())
                && (windowLevel == null ? wl.windowLevel == null : windowLevel.equals(wl.windowLevel)));
    }

    public int compareTo(Object obj)
    {
        WindowLevelPreset wl = (WindowLevelPreset) obj;

        if (index != wl.index)
        {
            // Index decides first, then name alphabetically, then level.
            return index - wl.index;
        }

        if (!getName().equals(wl.getName()))
        {
            return getName().compareTo(wl.getName());
        }

        if (windowLevel == null || wl.windowLevel == null)
        {
            // A preset without a level sorts before one with a level: null against non-null gives
            // 0 - 1 = -1, and two nulls give 0.
            return (windowLevel == null ? 0 : 1) - (wl.windowLevel == null ? 0 : 1);
        }

        return windowLevel.compareTo(wl.windowLevel);
    }

    public int hashCode()
    {
        // Mixes the same fields equals compares, a null level counting as 0, so equal presets
        // share a hash.
        int result = 17;

        result = 37 * result + index;
        result = 37 * result + name.hashCode();
        result = 37 * result + (windowLevel == null ? 0 : windowLevel.hashCode());

        return result;
    }

    public String toString()
    {
        return '[' + getClass().getName() + ':' + name + ", " + windowLevel + ']';
    }
}
