/*
 * Passes each change of the toolbar model's image-tools flag on to the toolbar, which then updates
 * its actions.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

/**
 * Keeps the toolbar's actions enabled as the toolbar model says.
 */
class ToolbarModelListener implements ScannedDocViewerToolbarModel.ScannedDocViewerToolbarModelListener {

    private final ScannedDocViewerToolbar mToolbar;

    ToolbarModelListener(ScannedDocViewerToolbar toolbar) {
        mToolbar = toolbar;
    }

    @Override
    public void imageOperationEnabledChanged() {
        mToolbar.updateActions();
    }
}
