/*
 * Paints the thumbnail strip's scroll bar with the standard Basic track and thumb, then draws one
 * vertical line per value in the bar's index. Each value is read as a pixel offset in the scrolled
 * view. paintTrack divides it by the view's width to get a fraction, and fractionToPosition maps
 * that fraction onto the track.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Look of the thumbnail scroll bar: the usual track and thumb, with a marker on the track at the
 * start of each study while the bar is active.
 */
class ScrollBarUi extends BasicScrollBarUI {

    private static final Color MARKER_COLOR = Color.ORANGE;

    /**
     * Supplies the enabled flag, the index and the scroll pane, which paintTrack reads on every
     * repaint.
     */
    private final ThumbnailScrollPane.ThumbnailScrollBar bar;

    /** The decrease arrow button, sized with the bar's scale factor. */
    JButton arrowButtons;

    ScrollBarUi(ThumbnailScrollPane.ThumbnailScrollBar bar) {
        this.bar = bar;
    }

    @Override
    protected JButton createDecreaseButton(int orientation) {
        arrowButtons = new BasicArrowButton(orientation);
        return arrowButtons;
    }

    /**
     * Redeclaring it here lets other classes in this package call it, because protected access
     * includes the declaring class's package.
     */
    @Override
    protected Rectangle getThumbBounds() {
        return super.getThumbBounds();
    }

    /**
     * Maps a fraction of the scrolled view (0 to 1) to an x position on the track.
     */
    int fractionToPosition(float fraction) {
        Rectangle track = getTrackBounds();
        return track.x + Math.round(fraction * track.width);
    }

    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        super.paintTrack(g, c, trackBounds);
        if (!bar.enabled || bar.index == null || bar.scrollPane.getViewport().getView() == null) {
            return;
        }
        int viewWidth = bar.scrollPane.getViewport().getView().getWidth();
        if (viewWidth <= 0) {
            return;
        }
        g.setColor(MARKER_COLOR);
        for (Integer offset : bar.index.getSeriesCounts().values()) {
            // An offset of 300 in a view 1200 pixels wide gives 0.25. On a track at x 10 that is
            // 400 wide, the line lands at 10 + 100 = 110.
            int x = fractionToPosition((float) offset / (float) viewWidth);
            g.drawLine(x, trackBounds.y, x, trackBounds.y + trackBounds.height - 1);
        }
    }
}
