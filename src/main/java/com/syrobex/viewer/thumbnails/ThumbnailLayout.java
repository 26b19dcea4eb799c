/*
 * Lays out a row of thumbnail panels horizontally inside a scroll pane and widens each panel in
 * proportion to the number of items it holds. preferredLayoutSize reads the viewport, sums the
 * children's preferred widths plus gaps, and picks a per-item extra width and the horizontal
 * scrollbar policy. layoutContainer then requests that size and places the children left to right.
 * Panels from the supplier are paired with the container's children by index, so both must share
 * order and count. Only horizontal scrolling inside a JScrollPane is supported; other setups throw
 * IllegalStateException.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

public class ThumbnailLayout implements LayoutManager {

    /**
     * Pixels between neighbouring children, counted once per gap in measureContentWidth and added
     * after each child in layoutContainer.
     */
    private static final int GAP = 20;

    private final Supplier<ImmutableCollection<ThumbnailPanel>> itemsSupplier;

    public ThumbnailLayout(Supplier<ImmutableCollection<ThumbnailPanel>> itemsSupplier) {
        this.itemsSupplier = itemsSupplier;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // Ignored
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            int verticalInsets = parent.getInsets().bottom + parent.getInsets().top;
            int horizontalInsets = parent.getInsets().left + parent.getInsets().right;
            // This call also sets the scrollbar policy as a side effect; the insets are then
            // removed to get the inner size.
            Dimension size = preferredLayoutSize(parent);
            size.width -= horizontalInsets;
            size.height -= verticalInsets;

            int contentWidth = measureContentWidth(parent);
            int numberOfItems = countItems();
            // Because the preferred width is matchingHeight × items + content + insets, xStep
            // comes out equal to the matchingHeight chosen there. For example, a 1000 inner width
            // with 400 content and 6 items gives 100.
            int xStep = (numberOfItems > 0) ? (size.width - contentWidth) / numberOfItems : 0;

            int nextX = parent.getInsets().left;
            int i = 0;
            for (ThumbnailPanel panel : itemsSupplier.get()) {
                int x1 = nextX;
                // Each child's width is its preferred width plus its item count times xStep. For
                // example, preferred width 80, 3 items and xStep 100 give 380.
                nextX += parent.getComponents()[i].getPreferredSize().width + panel.getItems().size() * xStep;
                int y1 = size.height - verticalInsets;
                parent.getComponents()[i++].setBounds(x1, 0, nextX - x1, y1);
                // A gap follows every panel, including the last one, but that trailing gap never
                // reaches any child's bounds.
                nextX += GAP;
            }
        }
    }

    private int measureContentWidth(Container parent) {
        int contentWidth = 0;
        Component[] comps = parent.getComponents();
        // With no children this returns 0 early; otherwise the gap term below would be -GAP.
        if (comps.length == 0) {
            return 0;
        }
        for (Component c : comps) {
            contentWidth += c.getPreferredSize().width;
        }

        // Add our thumbnail gap to the contentsize.
        contentWidth += (comps.length - 1) * GAP;
        return contentWidth;
    }

    private int countItems() {
        int numberOfItems = 0;
        for (ThumbnailPanel panel : itemsSupplier.get()) {
            // The total counts items across all panels; with a total of zero, no panel is widened.
            numberOfItems += panel.getItems().size();
        }
        return numberOfItems;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        if (isTrackingViewportWidth(parent)) {
            // Vertical thumbnail strips are rejected because all sizing below works on widths.
            throw new IllegalStateException("This layout doesn't know how to deal with vertical thumbnails.");
        }
        // The viewport size drives the result, so a JScrollPane ancestor is required.
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, parent);
        if (scrollPane == null) {
            throw new IllegalStateException("This is meant to work within a scrollpane only.");
        }
        synchronized (parent.getTreeLock()) {
            int verticalInsets = parent.getInsets().bottom + parent.getInsets().top;
            int horizontalInsets = parent.getInsets().left + parent.getInsets().right;

            // The view rectangle is shrunk by the insets to give the inner area available for
            // content.
            Rectangle viewRect = scrollPane.getViewport().getViewRect();
            viewRect.width -= horizontalInsets;
            viewRect.height -= verticalInsets;

            int contentWidth = measureContentWidth(parent);
            int numberOfItems = countItems();
            if (numberOfItems == 0) {
                // With no items there is nothing to stretch, so the width is just content plus
                // insets and the height fills the view.
                return new Dimension(contentWidth + horizontalInsets, viewRect.height + verticalInsets);
            }

            int horizontalScrollbarWidth = 0;
            boolean scrollbarShowing = false; // could be ignored if the view does not provide a scrollbar.
            if (scrollPane.getHorizontalScrollBar() != null) {
                // The horizontal bar's preferred height is its thickness, which the variable below
                // calls a width.
                horizontalScrollbarWidth = scrollPane.getHorizontalScrollBar().getPreferredSize().height;
                scrollbarShowing = scrollPane.getHorizontalScrollBar().isVisible();
            }

            // fullFit is the spare width per item if the row exactly filled the viewport. For
            // example, view 1000, content 400 and 6 items give 100.
            int fullFit = (numberOfItems > 0 ? (viewRect.width - contentWidth) / numberOfItems : 0);
            int fullFitPlusScrollbar = fullFit + horizontalScrollbarWidth;
            // heightCapacity is the height available with the bar hidden: the view height, plus
            // the bar's thickness when the bar is currently showing.
            int heightCapacity = viewRect.height + (scrollbarShowing ? horizontalScrollbarWidth : 0);

            // Example with a 15 bar, bar hidden and capacity 120: fullFit 100 gives 120 > 115, so
            // the bar is needed. fullFit 130 makes canFitScaled true. fullFit 110 matches neither
            // and takes the last branch.
            boolean scrollbarNeeded = heightCapacity > fullFitPlusScrollbar;
            boolean canFitScaled = heightCapacity <= fullFit;

            // Alter the height to match what we want given the current scrollbar state
            int matchingHeight;
            // in the ScrollbarNeeded case, we already have the scrollbar, so we don't expand out the height to include it.
            if (scrollbarNeeded) { // need to grow to max width

                // Each item gets as much extra width as the height left beside the bar. With a
                // view height of 120 and a hidden bar of thickness 15, that is 105.
                matchingHeight = viewRect.height - (scrollbarShowing ? 0 : horizontalScrollbarWidth);
                scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            } else {
                if (canFitScaled) { // all can fit in the current space, but we don't want a scrollbar.
                    // Every item gets the full height capacity and the row stays within the
                    // viewport, so no bar is shown.
                    matchingHeight = heightCapacity;
                    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

                } else { // can fit all if we were able to use the scrollbar space;
                    // Here the row exactly fills the viewport width, apart from integer remainder,
                    // and no bar is shown.
                    matchingHeight = fullFit;
                    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                }
            }
            // The height is always the viewport height plus insets, so the strip never scrolls
            // vertically.
            return new Dimension(matchingHeight * numberOfItems + contentWidth + horizontalInsets,
                    viewRect.height + verticalInsets);
        }
    }

    private boolean isTrackingViewportWidth(Component parent) {
        Scrollable scrollable = (Scrollable) SwingUtilities.getAncestorOfClass(Scrollable.class, parent);
        if (scrollable != null) {
            // Exactly one of width or height tracking must be true; both true or both false
            // throws.
            if (!(scrollable.getScrollableTracksViewportWidth() ^ scrollable.getScrollableTracksViewportHeight())) {
                throw new IllegalStateException("Scrollable must track either the height xor the width to use this layout.");
            }
            return scrollable.getScrollableTracksViewportWidth();
        }
        // There is no scrollable, so scrolling is not an issue.
        return false;
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // The minimum size is the sum of the children's minimum widths and the largest minimum
        // height, plus insets; gaps are not counted.
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            int w = 0;
            int h = 0;

            for (int i = 0; i < ncomponents; i++) {
                Component comp = parent.getComponent(i);
                Dimension d = comp.getMinimumSize();
                w += d.width;
                if (h < d.height) {
                    h = d.height;
                }
            }
            return new Dimension(insets.left + insets.right + w,
                    insets.top + insets.bottom + h);
        }
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        // Ignored
    }
}
