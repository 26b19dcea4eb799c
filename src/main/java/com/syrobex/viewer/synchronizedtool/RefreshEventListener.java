package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

/**
 * Recomputes the tool's on/off action state for the frame's current series view on any event it
 * receives; SynchronizedToolExtender registers it for preference changes.
 */
class RefreshEventListener implements EventListener {
    final SynchronizedToolExtender tool;

    RefreshEventListener(SynchronizedToolExtender tool) {
        this.tool = tool;
    }

    @Override
    public void eventReceived(EventObject event) {
        tool.refreshState(tool.getFrame().getCurrentHandle());
    }
}
