/*
 * A panel that scrolls sideways: it always matches the viewport's height but keeps its own
 * preferred width, so content wider than the viewport scrolls horizontally in steps of the visible
 * area.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Provides a simple panel for building scrollable contents in the thumbnail pane. Scrollable panels are displayed
 * left to right in the scroll pane.
 */
public class ScrollablePanel extends JPanel implements Scrollable {
    /**
     * Creates a new instance, including a default grid layout.
     */
    public ScrollablePanel() {
        // One-cell grid: a single child fills the whole panel.
        setLayout(new GridLayout(1, 1));
    }

    /**
     * @return true always (the panel fills the viewport height)
     */
    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Tracking the height makes the viewport stretch or shrink the panel to the viewport's
        // height, so no vertical scroll bar is needed.
        return true;
    }

    /**
     * @return false always (allows horizontal scrolling behaviour)
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Not tracking the width leaves the panel at its preferred width. When that is wider than
        // the viewport, a horizontal scroll bar appears.
        return false;
    }

    /**
     * @return preferred size of the panel
     */
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // A scroll pane laid out at its preferred size therefore shows the whole panel without
        // scrolling.
        return getPreferredSize();
    }

    /**
     * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
     */
    @Override
    public int getScrollableBlockIncrement(Rectangle aVisibleRect, int anOrientation, int aDirection) {
        // Orientation is ignored; a block scroll moves one full visible width.
        return aVisibleRect.width;
    }

    /**
     * @see javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle, int, int)
     */
    @Override
    public int getScrollableUnitIncrement(Rectangle aVisibleRect, int anOrientation, int aDirection) {
        // Orientation is ignored; a unit scroll moves by the visible height, which is the strip's
        // height in horizontal scrolling.
        return aVisibleRect.height;
    }
}
