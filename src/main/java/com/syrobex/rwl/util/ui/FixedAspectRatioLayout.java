/*
 * A LayoutManager that places only the container's first component. It scales that component's
 * preferred size by one factor so it fits inside the insets, and centres it. Other components get
 * no bounds. The layout keeps no per-component state, so the add and remove hooks do nothing. The
 * preferred size is the first component's preferred size plus the insets. The minimum size is the
 * insets alone, so the container may shrink to nothing.
 */
package com.syrobex.rwl.util.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the first component as large as the container allows while keeping the aspect ratio of
 * its preferred size, centred in the container.
 */
public class FixedAspectRatioLayout implements LayoutManager {

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return withInsets(parent, parent.getComponentCount() == 0 ? new Dimension() : parent.getComponent(0).getPreferredSize());
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return withInsets(parent, new Dimension());
    }

    @Override
    public void layoutContainer(Container parent) {
        if (parent.getComponentCount() == 0) {
            return;
        }
        Component component = parent.getComponent(0);
        Insets insets = parent.getInsets();
        int availableWidth = Math.max(0, parent.getWidth() - insets.left - insets.right);
        int availableHeight = Math.max(0, parent.getHeight() - insets.top - insets.bottom);
        Dimension preferred = component.getPreferredSize();
        // A zero or negative preferred dimension would give a division by zero or a negative
        // scale. In that case the component simply fills the available area.
        if (preferred.width <= 0 || preferred.height <= 0) {
            component.setBounds(insets.left, insets.top, availableWidth, availableHeight);
            return;
        }
        // The smaller of the two ratios makes both sides fit. For example, preferred 200x100 in a
        // 300x300 area gives min(1.5, 3.0) = 1.5, so the component is 300x150.
        double scale = Math.min((double) availableWidth / preferred.width, (double) availableHeight / preferred.height);
        int width = (int) Math.round(preferred.width * scale);
        int height = (int) Math.round(preferred.height * scale);
        // Leftover space is split evenly on both sides. For 300x150 in 300x300, the x offset is 0
        // and the y offset is (300 - 150) / 2 = 75 past the top inset.
        component.setBounds(insets.left + (availableWidth - width) / 2, insets.top + (availableHeight - height) / 2,
            width, height);
    }

    private static Dimension withInsets(Container parent, Dimension size) {
        Insets insets = parent.getInsets();
        return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
    }
}
