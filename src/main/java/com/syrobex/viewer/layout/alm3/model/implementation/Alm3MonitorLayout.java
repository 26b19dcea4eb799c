/*
 * Describes how one monitor is divided: a Grid giving the arrangement of viewports and the list of
 * Alm3Viewport objects that fill it. The JSON creator is the only constructor. It requires a
 * non-empty list whose size equals the grid's cell count, so every cell pairs with exactly one
 * viewport. The Grid passes through copy() on the way in and on each read, and the viewports are
 * copied into an ImmutableList, so later changes to the caller's list do not affect this layout.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3MonitorLayout {

    // ======================================================================================================================
    // Constants
    // ======================================================================================================================

    private static final String VIEWPORT_LAYOUT_GRID = "ViewportLayoutGrid";
    private static final String VIEWPORTS = "Viewports";

    // ======================================================================================================================
    // Variables
    // ======================================================================================================================

    private final Grid mViewportLayoutGrid;
    private final ImmutableList<Alm3Viewport> mViewports;

    // ======================================================================================================================
    // Constructor
    // ======================================================================================================================

    @JsonCreator
    public Alm3MonitorLayout(
            @JsonProperty(VIEWPORT_LAYOUT_GRID) Grid viewportLayoutGrid,
            @JsonProperty(VIEWPORTS) List<Alm3Viewport> viewports) {

        // Viewports are checked before the grid, so a null grid together with an empty list
        // reports the empty-list error first.
        Objects.requireNonNull(viewports);
        Preconditions.checkArgument(!viewports.isEmpty(), Alm3MonitorLayout.class.getSimpleName() + " requires at least 1 "
            + Alm3Viewport.class.getSimpleName() + " but its empty");

        Objects.requireNonNull(viewportLayoutGrid);

        // Example: a grid reporting 4 cells accepts exactly 4 viewports, while 3 or 5 fail with an
        // IllegalArgumentException naming both counts.
        int cellCount = viewportLayoutGrid.getNumberOfCells();
        int viewportCount = viewports.size();
        Preconditions.checkArgument(cellCount == viewportCount,
            "The number of layout grid cell[" + cellCount + "] must be equals to the number of viewports[" + viewportCount + "]");

        mViewportLayoutGrid = viewportLayoutGrid.copy();
        // ImmutableList.copyOf also rejects null elements with a NullPointerException, so a list
        // containing a null viewport fails here, after the count check has passed.
        mViewports = ImmutableList.copyOf(viewports);
    }

    // ======================================================================================================================
    // Other Methods
    // ======================================================================================================================

    @JsonProperty(VIEWPORT_LAYOUT_GRID)
    public Grid getViewportLayoutGrid() {
        // Each call goes through copy() rather than handing out the stored grid.
        return mViewportLayoutGrid.copy();
    }

    @JsonProperty(VIEWPORTS)
    public List<Alm3Viewport> getViewports() {
        // The ImmutableList itself is returned, so callers that try to add or remove elements get
        // an UnsupportedOperationException.
        return mViewports;
    }

    // ======================================================================================================================
    // Overriding Object
    // ======================================================================================================================

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Grid and viewports are combined in the same order that equals checks them.
        result = prime * result + ((mViewportLayoutGrid == null) ? 0 : mViewportLayoutGrid.hashCode());
        result = prime * result + ((mViewports == null) ? 0 : mViewports.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Alm3MonitorLayout other = (Alm3MonitorLayout) obj;
        if (mViewportLayoutGrid == null) {
            if (other.mViewportLayoutGrid != null) {
                return false;
            }
        } else if (!mViewportLayoutGrid.equals(other.mViewportLayoutGrid)) {
            return false;
        }
        if (mViewports == null) {
            if (other.mViewports != null) {
                return false;
            }
        } else if (!mViewports.equals(other.mViewports)) {
            return false;
        }
        return true;
    }
}
