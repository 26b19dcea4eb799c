/*
 * Connects the resolution manager to the toolbar, so each new scale factor it reports resizes the
 * toolbar's icons, combo font and combo size.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;

class ToolbarResolutionUpdater implements ResolutionManagerComponentUpdater {

    final VisualizationToolbar toolbar;

    ToolbarResolutionUpdater(VisualizationToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void updateComponent(JComponent component, ScaleFactor scaleFactor) {
        // The component argument is ignored, and scaling always goes to the toolbar given at
        // construction.
        toolbar.applyScale(scaleFactor);
    }
    @Override
    public Object getUpdaterId() {
        return SlabbingPanel.class;
    }
}
