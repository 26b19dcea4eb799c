/*
 * Implements ToolbarListener with callbacks that do nothing, so the toolbar can be built and wired
 * before a real listener exists.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;

/**
 * Package-private and reached through ToolbarListener.NO_OP, which the toolbar constructor passes
 * to its first rebuild.
 */
final class NoOpToolbarListener implements ToolbarListener {
    @Override
    public void refresh() {}

    @Override
    public void setImagePlane(ImagePlanes plane) {

    }

    @Override
    public void onTransferFunctionChanged(View3DTransferFunction selected) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void setMprMode(MprModeLayoutType type, Grid layout) {

    }
}
