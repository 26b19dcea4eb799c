/*
 * Sizes a container from a helper's width and height rather than from its children, and can widen
 * that size to what the wrapped layout asks for. Adding and removing components, and the first
 * placement of every child, go to the wrapped layout. layoutContainer then resizes or moves the
 * children the helper marks by index. preferredLayoutSize and layoutContainer both take their size
 * from fixedSize. It asks the helper again on each call, so the helper's answers may change
 * between layout passes.
 */
package com.syrobex.lib.desktoputilities.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JViewport;
import javax.swing.Scrollable;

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
        Dimension fixed = fixedSize(parent);
        // The insets go around the fixed size, so the helper's size is the content area. For
        // example, 200x150 with insets of 10 on every side asks for 220x170.
        Dimension size = new Dimension(fixed.width + insets.left + insets.right, fixed.height + insets.top + insets.bottom);
        if (mGrowToDelegateSize) {
            // Each axis is compared on its own, so the width can come from one source and the
            // height from the other. A fixed 220x170 against a wrapped 300x100 gives 300x170.
            Dimension delegateSize = mDelegate.preferredLayoutSize(parent);
            size.width = Math.max(size.width, delegateSize.width);
            size.height = Math.max(size.height, delegateSize.height);
        }
        return size;
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // Minimum equals preferred, so a parent layout that honours minimum sizes cannot squeeze
        // the container below the fixed size.
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        // The wrapped layout runs first so that the sizes and positions set below override
        // whatever it chose for the marked components.
        mDelegate.layoutContainer(parent);
        Insets insets = parent.getInsets();
        // The size is worked out once per pass, and every marked component gets the same one.
        Dimension fixed = fixedSize(parent);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component component = parent.getComponent(i);
            // The helper is asked by index in the container's component order, invisible
            // components included. Its answers must therefore follow the order in which components
            // were added.
            if (mHelper.isDimensionFixed(i)) {
                component.setSize(fixed);
            }
            // Size and position are checked separately. A component can keep the corner while the
            // wrapped layout sizes it, or keep the size at the wrapped layout's position.
            if (mHelper.isPositionFixed(i)) {
                component.setLocation(insets.left, insets.top);
            }
        }
    }

    /**
     * The helper's size. A scrolling container that follows its viewport's width only (or height
     * only) gets it scaled, in proportion, to that width (or height): the other way scrolls.
     */
    private Dimension fixedSize(Container parent) {
        float width = mHelper.getPreferredWidth();
        float height = mHelper.getPreferredHeight();
        // Scaling needs both helper dimensions to be positive, which also keeps the divisions
        // below away from zero. Otherwise the helper's values are used as they are.
        if (parent instanceof Scrollable && parent.getParent() instanceof JViewport && width > 0 && height > 0) {
            Scrollable scrollable = (Scrollable) parent;
            Dimension extent = ((JViewport) parent.getParent()).getExtentSize();
            Insets insets = parent.getInsets();
            float scale = 1;
            // Example: helper width 400, extent width 220 and side insets of 10 each give a scale
            // of 200 / 400 = 0.5, so 400x300 becomes 200x150. When the container tracks both axes
            // or neither, the scale stays 1.
            if (scrollable.getScrollableTracksViewportWidth() && !scrollable.getScrollableTracksViewportHeight()) {
                scale = (extent.width - insets.left - insets.right) / width;
            } else if (scrollable.getScrollableTracksViewportHeight() && !scrollable.getScrollableTracksViewportWidth()) {
                scale = (extent.height - insets.top - insets.bottom) / height;
            }
            // A viewport no larger than the insets gives a zero or negative scale. In that case
            // the unscaled size is kept rather than a collapsed or negative one.
            if (scale > 0) {
                width *= scale;
                height *= scale;
            }
        }
        // The size is rounded to the nearest pixel, so 0.5 * 301 = 150.5 becomes 151.
        return new Dimension(Math.round(width), Math.round(height));
    }
}
