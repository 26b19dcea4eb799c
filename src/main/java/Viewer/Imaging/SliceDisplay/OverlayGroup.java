/*
 * Ordered list of overlay items anchored at one origin, which layout stacks from first to last.
 */
package Viewer.Imaging.SliceDisplay;

import java.util.ArrayList;
import java.util.List;

public class OverlayGroup
{
    private final OverlayOrigin origin;
    private final List<OverlayItem> items;

    public OverlayGroup(final OverlayOrigin origin,
            final List<OverlayItem> itemIn)
    {
        this.origin = origin;
        // Copies the input, so later additions work even when an immutable list is passed, and the
        // caller's list stays unchanged.
        this.items = new ArrayList<>(itemIn);
    }

    public List<OverlayItem> getItems()
    {
        // Returns the live internal list, so changes made through it alter the group.
        return items;
    }

    public OverlayOrigin getOrigin()
    {
        return origin;
    }

    public void addItems(final List<OverlayItem> items)
    {
        this.items.addAll(items);
    }

    public void addItem(final OverlayItem item)
    {
        this.items.add(item);
    }

    public void insertItem(final int position,
            final OverlayItem item)
    {
        // Position must be between 0 and the current size, otherwise add throws
        // IndexOutOfBoundsException.
        this.items.add(position, item);
    }
}
