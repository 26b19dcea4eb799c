package com.syrobex.lib.desktoputilities.filtering;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Holds the filter buttons. In a scroll pane it follows the viewport's width and scrolls
 * vertically, one button height at a time.
 */
class TodaysFilterSelector$FiltersScrollablePanel extends JPanel implements Scrollable {
    private static final int DEFAULT_UNIT_INCREMENT = 16;

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(final Rectangle inVisibleRect, final int inOrientation, final int inDirection) {
        if (getComponentCount() > 0 && inOrientation == SwingConstants.VERTICAL) {
            return Math.max(1, getComponent(0).getHeight());
        }
        return DEFAULT_UNIT_INCREMENT;
    }

    @Override
    public int getScrollableBlockIncrement(final Rectangle inVisibleRect, final int inOrientation, final int inDirection) {
        return inOrientation == SwingConstants.VERTICAL ? inVisibleRect.height : inVisibleRect.width;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
