/*
 * Wraps a drop event as a DropTargetGenericEvent; each getter forwards to the wrapped event, so
 * the transferable, the pointer location in the component's coordinates and the drop target
 * context are exactly those of that event.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetContext;

public class DropTargetGenericDropEvent extends DropTargetGenericEvent {

    private final DropTargetDropEvent mEvent;

    public DropTargetGenericDropEvent(DropTargetDropEvent event) {
        mEvent = event;
    }

    @Override
    public Transferable getTransferable() {
        return mEvent.getTransferable();
    }

    @Override
    public Point getLocation() {
        return mEvent.getLocation();
    }

    @Override
    public DropTargetContext getDropTargetContext() {
        return mEvent.getDropTargetContext();
    }
}
