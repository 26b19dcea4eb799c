/*
 * Computes a container's preferred and minimum size by placing its visible children in rows as
 * FlowLayout would, starting a new row when the next child no longer fits the available width.
 * Placing the children is left to FlowLayout; only the reported sizes change, so the container's
 * height grows with the number of rows.
 */
package com.syrobex.lib.guiutilities.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A flow layout whose preferred size follows the rows the children wrap onto at the container's
 * width, so that a container in a scroll pane grows downwards instead of sideways.
 */
public class WrapLayout extends FlowLayout {

    public WrapLayout(int align) {
        super(align);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        return computeSize(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        // The minimum width is made hgap + 1 smaller than the rows need, so a parent layout may
        // give the container less width than its rows take, and the next computation then wraps
        // them onto more rows.
        Dimension minimum = computeSize(target, false);
        minimum.width -= getHgap() + 1;
        return minimum;
    }

    private Dimension computeSize(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            // The width used is the smaller of the container's own width and an enclosing scroll
            // pane's width, with a container not yet sized counting as unbounded in that
            // comparison; with neither known, all children fit on one row.
            int targetWidth = target.getSize().width;
            Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
            if (scrollPane != null && scrollPane.getWidth() > 0) {
                targetWidth = Math.min(targetWidth == 0 ? Integer.MAX_VALUE : targetWidth, scrollPane.getWidth());
            }
            if (targetWidth <= 0) {
                targetWidth = Integer.MAX_VALUE;
            }
            Insets insets = target.getInsets();
            int maxWidth = targetWidth - (insets.left + insets.right + getHgap() * 2);
            int width = 0;
            int height = 0;
            int rowWidth = 0;
            int rowHeight = 0;
            // Invisible children take no space, as in FlowLayout.
            for (Component child : target.getComponents()) {
                if (!child.isVisible()) {
                    continue;
                }
                Dimension size = preferred ? child.getPreferredSize() : child.getMinimumSize();
                // A child starts a new row only when the current row already holds one, so a child
                // wider than maxWidth still gets a row of its own. Example with hgap 5, maxWidth
                // 100 and widths 40, 40, 40: rows of 85 and 40, so width 85 before insets and
                // gaps.
                if (rowWidth > 0 && rowWidth + getHgap() + size.width > maxWidth) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight + getVgap();
                    rowWidth = 0;
                    rowHeight = 0;
                }
                rowWidth += (rowWidth > 0 ? getHgap() : 0) + size.width;
                rowHeight = Math.max(rowHeight, size.height);
            }
            width = Math.max(width, rowWidth);
            // Rows are separated by vgap; the outer edges add the insets plus one hgap on each
            // side and one vgap above and below, the margins FlowLayout leaves.
            height += rowHeight;
            return new Dimension(width + insets.left + insets.right + getHgap() * 2,
                    height + insets.top + insets.bottom + getVgap() * 2);
        }
    }
}
