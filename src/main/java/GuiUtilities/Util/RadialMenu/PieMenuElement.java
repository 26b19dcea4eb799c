/*
 * The common view of a pie menu entry. The ring reads it to draw each slice (label, icon,
 * description, enabled state) and to size the slice in slice widths, and it calls performElement
 * when the slice is chosen. PieMenuItem and PieMenu both implement it, and isPieMenu tells them
 * apart.
 */
package GuiUtilities.Util.RadialMenu;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * An entry of a pie menu: an item that runs an action, or a sub menu.
 */
public interface PieMenuElement {

    String getElementLabel();

    ImageIcon getElementIcon();

    String getElementDescription();

    boolean isElementEnabled();

    /**
     * A primary element is not given a slice of the ring.
     */
    boolean isPrimary();

    boolean isPieMenu();

    /**
     * The entries of a sub menu that are shown in slices beside it; none for an item.
     */
    List<PieMenuElement> getPrimaryItems();

    /**
     * The number of slice widths the element takes in the ring.
     */
    int getSubSliceCount();

    /**
     * Runs the element, from the given component at the given point.
     */
    void performElement(java.awt.Component invoker, int x, int y);
}
