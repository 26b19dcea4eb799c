/*
 * Receiver for the settings chosen on the slabbing toolbar: filter type, thickness, image plane,
 * enabled state and MPR mode layout, plus a refresh request. SlabbingPanel wraps it in the
 * callbacks it builds, so each preset press and each custom edit reaches the implementation
 * through setFilterType and setThickness.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public interface SlabListener {
    void setFilterType(FilterType filterType);

    void setThickness(Double thickness);

    void setImagePlane(ImagePlanes plane);

    void refresh();

    void setEnabled(boolean enabled);

    void setMprMode(MprModeLayoutType mode, Grid base);

    /**
     * No-op implementation that the SlabbingPanel constructor uses, so the toolbar can be built
     * before a real controller is attached through refresh.
     */
    SlabListener EMPTY = new SlabListener() {
        @Override
        public void setFilterType(FilterType filterType) {
            // Empty implementation.
        }

        @Override
        public void setThickness(Double thickness) {
            // Empty implementation.
        }

        @Override
        public void setImagePlane(ImagePlanes plane) {
            // Empty implementation.
        }

        @Override
        public void refresh() {
            // Empty implementation.
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Empty implementation.
        }

        @Override
        public void setMprMode(MprModeLayoutType mode, Grid base) {
            // Empty implementation.
        }
    };

}
