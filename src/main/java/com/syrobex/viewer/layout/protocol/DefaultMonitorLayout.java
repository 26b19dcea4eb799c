/*
 * Holds one monitor's layout: a grid plus exactly one view description per grid cell, which the
 * constructors enforce. The grid getter hands out copies, and equality and hashCode compare both
 * the grid and the descriptions. A static helper reports whether every layout in a list is
 * supported.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;

import com.google.common.base.Preconditions;

import java.util.List;

public class DefaultMonitorLayout implements MonitorLayout {

    private final Grid mGrid;
    private final List<ViewDescription> mViewDescriptions;

    public DefaultMonitorLayout(final GridSize gridSize, final List<ViewDescription> viewDescriptions) {
        // Builds a grid from the size's rows and columns and then applies the same cell-count
        // check as the other constructor.
        this(new Grid(gridSize.getRows(), gridSize.getColumns()), viewDescriptions);
    }

    public DefaultMonitorLayout(final Grid grid, final List<ViewDescription> viewDescriptions) {
        // The size check runs before any field is set. For example, a 2x3 grid needs exactly 6
        // view descriptions, and any other count throws IllegalArgumentException.
        checkGridSize(grid, viewDescriptions);

        mGrid = grid.copy();
        mViewDescriptions = CollectionUtilities.finalList(viewDescriptions);
    }

    @Override
    public Grid getSeriesGrid() {
        // Calls copy on each access, and toString goes through this getter as well.
        return mGrid.copy();
    }

    @Override
    public List<ViewDescription> getViewDescriptions() {
        return mViewDescriptions;
    }

    @Override
    public boolean isSupported() {
        // Support depends only on the view descriptions, not on the grid.
        return ViewDescriptionUtilities.isSupported(mViewDescriptions);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getSeriesGrid() + " " + getViewDescriptions();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mGrid == null) ? 0 : mGrid.hashCode());
        result = prime * result + ((mViewDescriptions == null) ? 0 : mViewDescriptions.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DefaultMonitorLayout other = (DefaultMonitorLayout) obj;
        if (mGrid == null) {
            if (other.mGrid != null) {
                return false;
            }
        } else if (!mGrid.equals(other.mGrid)) {
            return false;
        }
        if (mViewDescriptions == null) {
            if (other.mViewDescriptions != null) {
                return false;
            }
        } else if (!mViewDescriptions.equals(other.mViewDescriptions)) {
            return false;
        }
        return true;
    }

    /**
     * Returns false at the first unsupported layout and true for an empty list.
     */
    public static boolean isSupported(final List<MonitorLayout> monitorLayouts) {
        for (final MonitorLayout current : monitorLayouts) {
            if (!current.isSupported()) {
                return false;
            }
        }
        return true;
    }

    private static void checkGridSize(final Grid grid, final List<ViewDescription> viewDescriptions) {
        Preconditions.checkArgument(grid.getNumberOfCells() == viewDescriptions.size(), "The grid cell count (" + grid.getNumberOfCells()
                + ") should match the number of viewDescriptions (" + viewDescriptions.size() + ")");
    }

}
