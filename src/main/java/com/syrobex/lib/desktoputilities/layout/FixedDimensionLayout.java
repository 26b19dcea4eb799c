package com.syrobex.lib.desktoputilities.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Wraps a layout so that its container asks for the size the helper gives. Components are laid
 * out by the wrapped layout; then those with a fixed dimension get the helper's size and those
 * with a fixed position go to the container's top left corner.
 */
public class FixedDimensionLayout implements LayoutManager {

    private final LayoutManager mDelegate;
    private final FixedDimensionLayoutHelper mHelper;
    private final boolean mGrowToDelegateSize;

    private FixedDimensionLayout(LayoutManager delegate, FixedDimensionLayoutHelper helper, boolean growToDelegateSize) {
        mDelegate = delegate;
        mHelper = helper;
        mGrowToDelegateSize = growToDelegateSize;
    }

    /**
     * @param growToDelegateSize when true, the container asks for the wrapped layout's size where
     *        that is larger than the helper's
     */
    public static FixedDimensionLayout create(LayoutManager delegate, FixedDimensionLayoutHelper helper,
            boolean growToDelegateSize) {
        return new FixedDimensionLayout(delegate, helper, growToDelegateSize);
    }

    @Override
    public void addLayoutComponent(String name, Component component) {
        mDelegate.addLayoutComponent(name, component);
    }

    @Override
    public void removeLayoutComponent(Component component) {
        mDelegate.removeLayoutComponent(component);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        Dimension size = new Dimension(Math.round(mHelper.getPreferredWidth()) + insets.left + insets.right,
                Math.round(mHelper.getPreferredHeight()) + insets.top + insets.bottom);
        if (mGrowToDelegateSize) {
            Dimension delegateSize = mDelegate.preferredLayoutSize(parent);
            size.width = Math.max(size.width, delegateSize.width);
            size.height = Math.max(size.height, delegateSize.height);
        }
        return size;
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        mDelegate.layoutContainer(parent);
        Insets insets = parent.getInsets();
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component component = parent.getComponent(i);
            if (mHelper.isDimensionFixed(i)) {
                component.setSize(Math.round(mHelper.getPreferredWidth()), Math.round(mHelper.getPreferredHeight()));
            }
            if (mHelper.isPositionFixed(i)) {
                component.setLocation(insets.left, insets.top);
            }
        }
    }
}
