package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ViewingAreaSelectionEvent;
import Viewer.Gui.ViewingArea.SeriesView;

import java.util.EventObject;

/**
 * Refreshes a synchronized tool's on/off actions when the viewing-area selection changes.
 */
class SelectionEventListener implements EventListener {
    final SynchronizedToolExtender tool;

    SelectionEventListener(SynchronizedToolExtender tool) {
        this.tool = tool;
    }

    @Override
    public void eventReceived(EventObject event) {
        // The cast relies on this listener being registered only for ViewingAreaSelectionEvent, as
        // SynchronizedToolExtender does.
        ViewingAreaSelectionEvent selectionEvent = (ViewingAreaSelectionEvent)event;
        SeriesView view = selectionEvent.getViewingArea();
        // A view in the frame's multiple selection drives the refresh itself; any other selection
        // refreshes for the frame's current handle. When the frame has no linked-mode controller,
        // the null controller sends every case down the second branch.
        if (SynchronizedToolFeature.getLinkedModeController(tool.getFrame()).isPartOfMultipleSelection(view)) {
            tool.refreshState(view);
        } else {
            tool.refreshState(tool.getFrame().getCurrentHandle());
        }
    }
}
