/*
 * Mutable record of the slab filter and thickness last chosen on one SlabbingPanel. The panel's
 * button and callback listeners write it, and the panel reads it back through its own getters.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

final class SlabState {
    private FilterType filterType;
    private Double thickness;
    final SlabbingPanel panel;

    public SlabState(final SlabbingPanel panel) {
        this.panel = panel;

        // Starts with an average filter and a thickness of 0.625; addSlabButtons overwrites both
        // on every rebuild.
        this.filterType = FilterType.MPR_AVERAGE;
        this.thickness = new Double(0.625);
    }

    public FilterType getFilterType() {
        return this.filterType;
    }

    public void setFilterType(final FilterType filterType) {
        this.filterType = filterType;
    }

    public Double getThickness() {
        return this.thickness;
    }

    public void setThickness(final Double thickness) {
        this.thickness = thickness;
    }
}
