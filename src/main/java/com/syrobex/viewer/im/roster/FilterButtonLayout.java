/*
 * Lays out a row of two components inside a container: the second is pinned to the right inner
 * edge at its preferred size, and the first starts at the left inset and keeps its preferred width
 * unless that would reach the second, in which case it is cut to the gap. Both size queries add up
 * the children's widths plus the side insets and take the tallest child plus the top and bottom
 * insets, then cap the width at the parent's width. layoutContainer reuses the preferred height to
 * centre each child vertically.
 */
package com.syrobex.viewer.im.roster;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout whose width never exceeds the width of its parent. Lays out exactly two components: the second one is
 * placed at the right edge and the first one fills the remaining space on the left.
 */
class FilterButtonLayout extends FlowLayout {

    @Override
    public void layoutContainer(final Container target) {
        synchronized (target.getTreeLock()) {
            // Any other count is rejected on every layout pass, because the children are addressed
            // by index 0 and 1 below.
            if (target.getComponentCount() != 2) {
                throw new IllegalArgumentException("FilterButtonLayoutManager requires 2 components");
            }
            final Dimension size = preferredLayoutSize(target);
            final Insets insets = target.getInsets();
            final Component right = target.getComponent(1);
            right.setSize(right.getPreferredSize());
            // Example: a target 300 wide with a right inset of 5 and a right child 40 wide puts
            // that child at x = 255; the vertical centring uses the preferred height, not the
            // container's actual height.
            right.setLocation(target.getWidth() - right.getPreferredSize().width - insets.right,
                    (size.height - right.getPreferredSize().height) / 2);

            final Component left = target.getComponent(0);
            left.setLocation(insets.left, (size.height - left.getPreferredSize().height) / 2);
            final int leftNudge = left.getPreferredSize().width;
            final int newLeftWidth = right.getLocation().x - left.getLocation().x;
            final Dimension newSize = new Dimension(left.getPreferredSize());
            // Continuing the example with a left inset of 5, the gap is 250, so a left child
            // preferring 280 is narrowed to 250 while one preferring 100 keeps 100.
            if (leftNudge >= newLeftWidth) {
                newSize.width = newLeftWidth;
            }
            left.setSize(newSize);
        }
    }

    /**
     * Children are read from the container by index, so nothing needs recording here.
     */
    public void addLayoutComponent(final String name, final Component comp) {
        // do nothing
    }

    @Override
    public Dimension minimumLayoutSize(final Container target) {
        synchronized (target.getTreeLock()) {
            int width = 0;
            int height = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                final Component comp = target.getComponent(i);
                width += comp.getMinimumSize().width;
                height = Math.max(height, comp.getMinimumSize().height);
            }
            width += target.getInsets().left + target.getInsets().right;
            // With no parent the cap is 200; with a parent it is the parent's current width, which
            // is zero until that parent has been sized.
            int maxWidth = 200;
            if (target.getParent() != null) {
                maxWidth = target.getParent().getWidth();
            }
            width = Math.min(maxWidth, width);
            height += target.getInsets().top + target.getInsets().bottom;
            return new Dimension(width, height);
        }
    }

    @Override
    public Dimension preferredLayoutSize(final Container target) {
        synchronized (target.getTreeLock()) {
            int width = 0;
            int height = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                final Component comp = target.getComponent(i);
                width += comp.getPreferredSize().width;
                height = Math.max(height, comp.getPreferredSize().height);
            }
            width += target.getInsets().left + target.getInsets().right;
            // Same width cap as the minimum size.
            int maxWidth = 200;
            if (target.getParent() != null) {
                maxWidth = target.getParent().getWidth();
            }
            width = Math.min(maxWidth, width);
            height += target.getInsets().top + target.getInsets().bottom;
            return new Dimension(width, height);
        }
    }

    public void removeLayoutComponent(final Component comp) {
        // do nothing
    }

}
