/*
 * Holds a DefaultMonitorLayout's view descriptions and series grid for serialization; readResolve
 * builds a new DefaultMonitorLayout from them, passing the grid first.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import Viewer.Layout.Grid;

import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ViewDescription;

import java.util.ArrayList;
import java.util.List;

public class DefaultMonitorLayoutTransferObject1 {
    private List<ViewDescription> mViews = new ArrayList<>();
    private Grid mSeriesGrid;

    public DefaultMonitorLayoutTransferObject1() {
        // nothing to do
    }

    public DefaultMonitorLayoutTransferObject1(DefaultMonitorLayout layout) {
        mViews.addAll(layout.getViewDescriptions());
        mSeriesGrid = layout.getSeriesGrid();
    }

    /**
     * Copy constructor.
     */
    public DefaultMonitorLayoutTransferObject1(DefaultMonitorLayoutTransferObject1 toCopy) {
        // Assigns references rather than copying, so this object and toCopy share one mViews list,
        // and a change made through either is seen by both.
        mViews = toCopy.mViews;
        mSeriesGrid = toCopy.mSeriesGrid;
    }

    public MonitorLayout readResolve() {
        return new DefaultMonitorLayout(mSeriesGrid, mViews);
    }
}
