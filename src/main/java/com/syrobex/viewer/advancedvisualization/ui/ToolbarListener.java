package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;

/**
 * An interface for listening to ui events on the visualization toolbar.
 */
public interface ToolbarListener {

    /**
     * Shared stateless listener. Events from controls built with it go nowhere until the toolbar
     * is rebuilt with a real listener, as rebuildDefault does.
     */
    ToolbarListener NO_OP = new NoOpToolbarListener();

    /**
     * Called to request a refresh.
     */
    void refresh();

    /**
     * Called when an image plane is selected.
     * @param plane the new plane.
     */
    void setImagePlane(ImagePlanes plane);

    /**
     * Called when the transfer function is changed.
     * @param transferFunction the new function.
     */
    void onTransferFunctionChanged(View3DTransferFunction transferFunction);

    /**
     * Called when the mpr mode is changed.
     * @param type the new type.
     * @param layout the grid layout.
     */
    void setMprMode(MprModeLayoutType type, Grid layout);

    /**
     * Called when the ui should be enabled/disabled.
     * @param enabled {@code true} to enable or {@code false} to disable.
     */
    void setEnabled(boolean enabled);
}
