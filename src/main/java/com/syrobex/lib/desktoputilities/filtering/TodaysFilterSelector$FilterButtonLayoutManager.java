package com.syrobex.lib.desktoputilities.filtering;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out a filter button's two labels on one line: the order count at its preferred width on
 * the right, the name in the rest of the width, cut short when space runs out.
 */
class TodaysFilterSelector$FilterButtonLayoutManager implements LayoutManager {

    @Override
    public void addLayoutComponent(final String inName, final Component inComponent) {
    }

    @Override
    public void removeLayoutComponent(final Component inComponent) {
    }

    @Override
    public Dimension preferredLayoutSize(final Container inParent) {
        return computeSize(inParent, false);
    }

    @Override
    public Dimension minimumLayoutSize(final Container inParent) {
        return computeSize(inParent, true);
    }

    @Override
    public void layoutContainer(final Container inParent) {
        final Insets insets = inParent.getInsets();
        final int height = inParent.getHeight() - insets.top - insets.bottom;
        int right = inParent.getWidth() - insets.right;
        // Components are the name label first, then the order count label.
        if (inParent.getComponentCount() > 1) {
            final Component countLabel = inParent.getComponent(1);
            final int countWidth = Math.min(countLabel.getPreferredSize().width, right - insets.left);
            right -= countWidth;
            countLabel.setBounds(right, insets.top, countWidth, height);
        }
        if (inParent.getComponentCount() > 0) {
            inParent.getComponent(0).setBounds(insets.left, insets.top, Math.max(0, right - insets.left), height);
        }
    }

    private static Dimension computeSize(final Container inParent, final boolean inMinimum) {
        final Insets insets = inParent.getInsets();
        int width = 0;
        int height = 0;
        for (final Component component : inParent.getComponents()) {
            final Dimension size = inMinimum ? component.getMinimumSize() : component.getPreferredSize();
            width += size.width;
            height = Math.max(height, size.height);
        }
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }
}
