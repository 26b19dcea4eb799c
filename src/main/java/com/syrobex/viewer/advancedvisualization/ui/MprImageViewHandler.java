/*
 * Handles image views: it reports whether it applies to a given view, then applies an MPR layout
 * using the grid that was in place before.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Layout.Grid;

import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;

public interface MprImageViewHandler {

    boolean isApplicable(ImageView imageView);

    void applyMprLayout(ImageView imageView, MprModeLayoutType layout, Grid originalGrid);

}
