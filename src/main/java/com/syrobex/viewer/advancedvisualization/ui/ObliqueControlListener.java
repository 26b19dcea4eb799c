/*
 * Callbacks from the oblique controls: toggle state, layout and grid change, plane selection, and
 * activation.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;

interface ObliqueControlListener {

    void onToggled(boolean selected);

    void onLayoutChanged(MprModeLayoutType layout, Grid grid);

    void onPlanesSelected(ImagePlanes plane);

    void onActivate();
}
