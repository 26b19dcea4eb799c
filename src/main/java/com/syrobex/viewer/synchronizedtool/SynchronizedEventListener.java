package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

/**
 * Registered for a tool's synchronized event class; each event it receives is passed to the
 * extender, which replays it onto linked views.
 */
final class SynchronizedEventListener implements EventListener {
    final SynchronizedToolExtender tool;

    SynchronizedEventListener(SynchronizedToolExtender tool) {
        this.tool = tool;
    }

    @Override
    public void eventReceived(EventObject evt) {
        tool.propagateToLinkedViews(evt);
    }
}
