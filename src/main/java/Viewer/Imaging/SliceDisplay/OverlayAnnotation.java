/*
 * Base class for named overlay text entries whose text subclasses supply through computeText. Each
 * instance registers itself with OverlayElements when it is constructed, and instances sort and
 * compare by key, then by name. The other hooks default to no text, not visible and a refresh that
 * does nothing.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

public abstract class OverlayAnnotation implements Comparable
{
    private final String name;
    private final String key;

    /**
     * The key defaults to the display name that OverlayElements derives from the name.
     */
    protected OverlayAnnotation(final String name)
    {
        this(name, OverlayElements.toDisplayName(name));
    }

    protected OverlayAnnotation(final String name,
            final String key)
    {
        this.name = name;
        this.key = key;
        // Runs inside the constructor, so a subclass's own fields are still unassigned when this
        // object is registered.
        OverlayElements.registerElement(this);
    }

    public abstract String computeText(Overlay context,
            ImageDataset state,
            ImageId image,
            ImageDataset displayState,
            ImageId display);

    public String getName()
    {
        return name;
    }

    public String getKey()
    {
        return key;
    }

    public String getTextAt(final Overlay context,
            final Point location)
    {
        return null;
    }

    @Override
    public String toString()
    {
        return name;
    }

    /**
     * Throws ClassCastException for an argument that is not an OverlayAnnotation, and
     * NullPointerException when either key is null.
     */
    @Override
    public int compareTo(final Object o)
    {
        final OverlayAnnotation e = (OverlayAnnotation) o;
        int result = key.compareTo(e.key);
        if (result == 0)
        {
            result = name.compareTo(e.name);
        }
        return result;
    }

    public boolean isVisible(final Overlay context)
    {
        return false;
    }

    public String getText(final Overlay context,
            final boolean active)
    {
        return null;
    }

    public void refresh(final Overlay context)
    {

    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (key == null ? 0 : key.hashCode());
        result = prime * result + (name == null ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final OverlayAnnotation other = (OverlayAnnotation) obj;
        if (key == null)
        {
            if (other.key != null)
            {
                return false;
            }
        }
        else if (!key.equals(other.key))
        {
            return false;
        }
        if (name == null)
        {
            if (other.name != null)
            {
                return false;
            }
        }
        else if (!name.equals(other.name))
        {
            return false;
        }
        return true;
    }
}
