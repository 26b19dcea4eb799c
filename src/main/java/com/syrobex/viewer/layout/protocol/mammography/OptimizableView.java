/*
 * Wraps a viewing grid element with an optional description of the view it should show, and keeps
 * an optimized flag as a property on the grid element itself. Because the flag lives on the grid
 * element state, every wrapper built over the same element sees it, and it persists after this
 * wrapper is gone.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.SliceStack;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.viewer.layout.protocol.ViewDescription;

class OptimizableView {

    private static final Object OPTIMIZED_METADATA_KEY = "optimized";
    private final ViewingGridElementState mGridElement;
    private final Optional<ViewDescription> mViewDescription;

    OptimizableView(ViewingGridElementState gridElement) {
        this(gridElement, Optional.<ViewDescription> absent());
    }

    OptimizableView(ViewingGridElementState gridElement, ViewDescription viewDescription) {
        this(gridElement, Optional.of(viewDescription));
    }

    private OptimizableView(ViewingGridElementState gridElement, Optional<ViewDescription> viewDescription) {
        mGridElement = Preconditions.checkNotNull(gridElement);
        mViewDescription = Preconditions.checkNotNull(viewDescription);
    }

    ViewingGridElementContext getGridContext() {
        return mGridElement.getContext();
    }

    ViewDescription getViewDescription() {
        // Throws if the view was built without a description, so call this only on views created
        // with one.
        return mViewDescription.get();
    }

    SeriesView getSeriesView() {
        return mGridElement.getSeriesView();
    }

    SliceStack getDisplayedDataset() {
        return getSeriesView().getDisplayedDataset();
    }

    boolean isOptimized() {
        Boolean isOptimized = ((Boolean) mGridElement.getProperty(OPTIMIZED_METADATA_KEY));
        // A property that was never set reads as not optimized.
        return isOptimized != null ? isOptimized : false;
    }

    void setOptimized() {
        // This class offers no matching reset, so once set, the flag stays true on the grid
        // element.
        mGridElement.setProperty(OPTIMIZED_METADATA_KEY, Boolean.valueOf(true));
    }

    @Override
    public String toString() {
        return "View: index=" + mGridElement.getSeriesView().getAbsoluteGridIndex() + " context="
                + mGridElement.getContext() + " optimized=" + isOptimized();
    }
}
