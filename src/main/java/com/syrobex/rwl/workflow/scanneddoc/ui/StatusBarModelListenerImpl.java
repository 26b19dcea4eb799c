/*
 * Listener that answers any status model change by having the status bar update all its parts,
 * without looking at what changed.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

/**
 * Refreshes the whole status bar on every model change.
 */
class StatusBarModelListenerImpl implements StatusBarModel.StatusBarModelListener {

    private final StatusBar mStatusBar;

    StatusBarModelListenerImpl(StatusBar statusBar) {
        mStatusBar = statusBar;
    }

    @Override
    public void statusChanged() {
        mStatusBar.updateAll();
    }
}
