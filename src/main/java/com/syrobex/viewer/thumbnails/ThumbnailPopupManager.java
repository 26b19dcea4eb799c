package com.syrobex.viewer.thumbnails;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.CellGridPanel;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Layout.ScreenGridUtilities;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Preferences.SessionPreferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * <p>Manages a full size thumbnail popup for a given mainframe.</p>
 */
public class ThumbnailPopupManager
{

    private static final int VERTICAL_GAP = 15;
    private static final int EDGE_INSET = 12;

    private final AbstractMainframe mainframe;
    private CellGridPanel popup;

    /**
     * Creates a new popup manager for the specified mainframe.
     *
     * @param mainframe The mainframe to send popups to.
     */
    public ThumbnailPopupManager(final AbstractMainframe mainframe)
    {
        this.mainframe = mainframe;
    }

    /**
     * Shows a popup of the mainframe's viewing area, if shouldShow returns true.
     *
     * @param location The panel's preferred location, in screen coordinates.
     * @param ownerComponent The component that this popup will be a child of.
     */
    public void show(final Point location,
                     final Component ownerComponent)
    {
        if (!shouldShow(mainframe))
        {
            return;
        }

        // Create the popup
        final RootPaneContainer parent = (RootPaneContainer) SwingUtilities.getWindowAncestor(ownerComponent);
        // The popup field is overwritten here, so a popup still showing must be removed with
        // hide() first. The larger screen side caps the popup size; e.g. a 1920x1080 screen gives
        // 1920.
        Rectangle screenBounds = ScreenGridUtilities.screenProvider.getScreenConfiguration().getScreenBounds(location);
        //larger screen dimension is used as max panel size
        popup = new CellGridPanel(mainframe.getViewingArea(), (int) Math.max(screenBounds.getWidth(), screenBounds.getHeight()));
        //set location of popup relative to the owner component
        layoutPopup(popup, mainframe, location, ownerComponent);

        //Add
        parent.getRootPane().getLayeredPane().add(popup, JLayeredPane.POPUP_LAYER);

        // Set the popup visible right away.
        popup.setVisible(true);
    }

    /**
     * Resizes the provided panel to have one edge snapped to the anchor point.
     *
     * @param popup The container to resize.
     * @param mainframe The mainframe to locate the container over.
     * @param anchor The point on the screen to show the popup.
     */
    public static void layoutPopup(final Container popup,
                                   final Container mainframe,
                                   final Point anchor,
                                   final Component ownerComponent)
    {
        // Get the working area of the screen
        Point location = mainframe.getLocation();
        // Bounds are limited to the part of the anchor's screen that the mainframe covers; with no
        // overlap the intersection is empty and the inset step is skipped.
        Rectangle mainframeBounds = new Rectangle(location, mainframe.getSize());
        final Rectangle screenBounds = ScreenGridUtilities.screenProvider.getScreenConfiguration()
                                       .getScreenBounds(anchor)
                                       .intersection(mainframeBounds);

        // Inset the bounds if possible
        if (screenBounds.getWidth() > (EDGE_INSET * 2) && screenBounds.getHeight() > (EDGE_INSET * 2))
        {
            // Runs only when both sides exceed 24 pixels, so a 12-pixel margin per edge never
            // yields negative sizes; e.g. 1000x800 becomes 976x776.
            screenBounds.x += EDGE_INSET;
            screenBounds.y += EDGE_INSET;
            screenBounds.width -= (EDGE_INSET * 2);
            screenBounds.height -= (EDGE_INSET * 2);
        }

        // Correct the bounds to match the panel's aspect ratio, snapped to the anchor
        final Rectangle bounds = new Rectangle(popup.getPreferredSize());
        // The ratio is taken before any shrinking so both clamps keep the preferred proportions;
        // e.g. 800x600 gives 1.333.
        final double ratio = bounds.getWidth() / bounds.getHeight();
        // The top edge sits 15 pixels below the owner component on screen.
        bounds.y = (int) (ownerComponent.getLocationOnScreen().getY() + ownerComponent.getHeight() + VERTICAL_GAP);
        // The bottom is fitted first, then the width; e.g. 800x600 with 450 pixels left becomes
        // 600x450.
        if (bounds.getMaxY() > screenBounds.getMaxY())
        {
            bounds.height = (int) (screenBounds.getMaxY() - bounds.getY());
            bounds.width = (int) (bounds.getHeight() * ratio);
        }
        if (bounds.getWidth() > screenBounds.getWidth())
        {
            bounds.width = screenBounds.width;
            bounds.height = (int) (bounds.getWidth() / ratio);
        }

        // Compute the clamped x-axis location
        bounds.x = anchor.x - ((int) (bounds.getWidth() / 2.0));

        // Centred on anchor.x, then clamped: max keeps the left edge inside, min keeps the right
        // edge inside and wins when the popup is wider than the bounds.
        bounds.x = (int) Math.min(Math.max(bounds.x, screenBounds.x), screenBounds.getMaxX() - bounds.getWidth());

        // Convert the screen point to a component point
        Point point = new Point(bounds.getLocation());
        // setBounds receives coordinates relative to the mainframe, so the screen point is
        // converted last.
        SwingUtilities.convertPointFromScreen(point, mainframe);
        bounds.setLocation(point);

        // Set the panel's final bounds
        popup.setBounds(bounds);
    }

    /**
     * Hides the popup.
     */
    public void hide()
    {
        if (popup == null)
        {
            return;
        }

        // A popup never added, or already removed, has no parent, so only hideAndClear runs.
        if (popup.getParent() != null)
        {
            popup.getParent().remove(popup);
        }

        popup.hideAndClear();
        // Clearing the field makes repeat hide() calls return early.
        popup = null;
    }

    /**
     * Returns true if the popup should be shown.
     *
     * @param mainframe The mainframe to show the popup on.
     * @return Whether it should be shown or not.
     */
    private static boolean shouldShow(final AbstractMainframe mainframe)
    {
        // Check if the popup is enabled
        final SessionPreferences prefs = mainframe.getSession().getPreferences();
        if (!ViewerPreferences.getTargetViewportWindowEnabled(prefs.getPreferenceNode()))
        {
            return false;
        }

        // Only show the popup if the mainframe spans enough screens.
        if (countScreens(mainframe) < ViewerPreferences.getTargetViewportWindowDisplayCondition(prefs.getPreferenceNode()))
        {
            // Reached when, e.g., the minimum is 2 but the viewing area covers half or more of
            // only one screen.
            return false;
        }

        return true;
    }

    /**
     * Computes the number of screens that the specified mainframe
     * overlaps by at least 50%.
     *
     * @return How many screens it lives over.
     */
    private static int countScreens(final AbstractMainframe mainframe)
    {
        //Get the mainframe bounds
        final ViewingArea vArea = mainframe.getViewingArea();
        final Rectangle bounds = vArea.getPanel().getBounds();

        //Convert to screen coordinates
        Point point = bounds.getLocation();
        SwingUtilities.convertPointToScreen(point,
                                            vArea.getPanel());
        bounds.setLocation(point);

        //Compute the number of screens
        return ScreenGridUtilities.screenProvider.getScreenConfiguration().getSpannedScreens(bounds, 0.5, 0.0).length;
    }

}
