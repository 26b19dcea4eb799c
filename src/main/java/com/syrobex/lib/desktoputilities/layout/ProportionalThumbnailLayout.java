/*
 * Places components in a grid of cells of one fixed width. The number of columns comes from the
 * container's current width, so the number of rows, and with it the preferred height, changes as
 * the container is resized. preferredLayoutSize and layoutContainer share the single pass
 * computeLayout, which either only measures or also sets bounds. The size reported and the
 * positions given therefore come from the same arithmetic. computeHeight is static and takes the
 * width as a parameter.
 */
package com.syrobex.lib.desktoputilities.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays thumbnails out in rows, left to right, as many to a row as the container's width holds.
 * Every thumbnail gets the same width; a {@link ProportionalComponent} gets the height its aspect
 * ratio gives for that width, other components their preferred height.
 */
public class ProportionalThumbnailLayout implements LayoutManager {

    /**
     * Every cell is this many pixels wide whatever the container's width; only the column count
     * adapts.
     */
    static final int THUMBNAIL_WIDTH = 150;

    private final int mGap;

    private ProportionalThumbnailLayout(int gap) {
        mGap = gap;
    }

    /**
     * @param gap the space between thumbnails, across and down
     */
    public static ProportionalThumbnailLayout create(int gap) {
        return new ProportionalThumbnailLayout(gap);
    }

    /**
     * Both methods are empty because every pass reads the container's components directly and
     * keeps no per-component state.
     */
    @Override
    public void addLayoutComponent(String name, Component component) {
    }

    @Override
    public void removeLayoutComponent(Component component) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return computeLayout(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // The minimum is one column wide and only the insets high, so a container may be shrunk
        // until just one thumbnail fits across.
        Insets insets = parent.getInsets();
        return new Dimension(insets.left + insets.right + THUMBNAIL_WIDTH, insets.top + insets.bottom);
    }

    @Override
    public void layoutContainer(Container parent) {
        computeLayout(parent, true);
    }

    /**
     * Places the components (when asked to) and returns the size they take.
     */
    private Dimension computeLayout(Container parent, boolean place) {
        Insets insets = parent.getInsets();
        // The column count is taken from the width the container has now, not from the components.
        int columns = getColumnCount(parent);
        int x = insets.left;
        int y = insets.top;
        int rowHeight = 0;
        int column = 0;
        for (Component component : parent.getComponents()) {
            // Invisible components take no cell, so the visible ones close up without gaps.
            if (!component.isVisible()) {
                continue;
            }
            // When a row is full, the next component starts a new row below the tallest thumbnail
            // of the one just finished.
            if (column == columns) {
                column = 0;
                x = insets.left;
                y += rowHeight + mGap;
                rowHeight = 0;
            }
            int height = computeHeight(component, THUMBNAIL_WIDTH);
            if (place) {
                component.setBounds(x, y, THUMBNAIL_WIDTH, height);
            }
            rowHeight = Math.max(rowHeight, height);
            x += THUMBNAIL_WIDTH + mGap;
            column++;
        }
        // The width counts every column, even when fewer visible components than columns exist.
        // With no visible components the height is just the two insets.
        int width = insets.left + insets.right + columns * THUMBNAIL_WIDTH + (columns - 1) * mGap;
        return new Dimension(width, y + rowHeight + insets.bottom);
    }

    private int getColumnCount(Container parent) {
        Insets insets = parent.getInsets();
        int available = parent.getWidth() - insets.left - insets.right;
        // The gap is added to the available width because the last column has no gap after it. For
        // example, width 500 and gap 10 give (500 + 10) / 160 = 3 columns, which take 470 pixels.
        // Before the container has a width, 10 / 160 = 0, and the result is raised to 1.
        return Math.max(1, (available + mGap) / (THUMBNAIL_WIDTH + mGap));
    }

    static int computeHeight(Component component, int width) {
        if (!(component instanceof ProportionalComponent)) {
            return component.getPreferredSize().height;
        }
        ProportionalComponent proportional = (ProportionalComponent) component;
        double aspectRatio = proportional.getAspectRatio();
        // An aspect ratio that is zero, negative, NaN or infinite cannot give a height, so the
        // preferred height is used instead.
        if (aspectRatio <= 0 || Double.isNaN(aspectRatio) || Double.isInfinite(aspectRatio)) {
            return component.getPreferredSize().height;
        }
        // Example: width 150, x padding 10, ratio 1.5 and y padding 8 give a content width of 140.
        // That makes round(93.3) = 93, plus 8 = 101. Padding wider than the cell gives a content
        // height of 0, leaving only the y padding.
        int contentWidth = Math.max(0, width - proportional.getPaddingAlongTheXAxis());
        return (int) Math.round(contentWidth / aspectRatio) + proportional.getPaddingAlongTheYAxis();
    }

    /**
     * A component whose content keeps its proportions, with fixed padding around it.
     */
    public interface ProportionalComponent {

        /**
         * The content's width over its height.
         */
        double getAspectRatio();

        int getPaddingAlongTheXAxis();

        int getPaddingAlongTheYAxis();
    }
}
